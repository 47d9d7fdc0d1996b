/*
 * Runs the launch screen. On the first run it shows a privacy summary dialog that cannot be
 * cancelled, and tapping its text offers the user and privacy agreement pages. Agreeing records
 * the choice and initialises WeChat registration, the patch query, the game box, push collection
 * consent and the messaging client; declining withdraws collection consent and closes the screen.
 * After agreement, or on any later run, initGuide plays a fade on the root layout, and when it
 * ends the user goes to MainActivity if a USER_ID is stored, otherwise to LoginActivity. The guide
 * pager pieces take their page count from mGuideImages.
 */
package com.qf.liushuizhang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.im.android.api.JMessageClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.JiGuangMessageReceiver;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.utils.SPUtils;
import com.taobao.sophix.SophixManager;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.common.CustomCallback;
import com.dalraria.gamelibrary.common.GameCallback;
import com.dalraria.gamelibrary.common.GameData;
import com.dalraria.gamelibrary.common.NotifyRewardData;
import com.dalraria.gamelibrary.common.RewardData;
import com.dalraria.gamelibrary.common.ScoreData;

public class GuideActivity extends AppCompatActivity {

    /**
     * The array is empty, so GuideAdapter reports 0 pages and initDots adds no dots.
     */
    private int[] mGuideImages = new int[]{};

    public TextView mTvExperience;
    public LinearLayout mLayoutGuideDot;
    public LinearLayout mLayoutDot;
    public ViewPager mPager;
    public RelativeLayout mActivityInit;

    /**
     * This is the moving indicator drawn over the dot row; onPageScrolled resizes it and shifts it
     * along.
     */
    public View mViewDot;

    public ImageView iv_bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.activity_guide);

        BaseApp.getInstance().addActivity(this);


//        第一次运行弹对话框
        SharedPreferences preferences = getSharedPreferences("liushuizhang_share", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run. Only the agree
        // button writes false, so declining brings the dialog back on the next launch.
        boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = preferences.edit();
        if (isFirstRun) {
            //建立一个弹窗
            TextView tv = new TextView(this);
            String txt="请您充分阅读并理解<u><font color=\"#00aaff\">《用户协议》</font></u>和<u><font color=\"#00aaff\">《隐私协议》</font></u><br><strong>1、在您浏览使用时，我们会收集您的设备信息、操作日志等用于平台安全风控，并申请存储权限用于图片上传及缓存。</strong><br><strong>2、在您使用上传图片、保存图片、分享、支付宝支付、微信支付等服务时，我们需要获取您的摄像头、相册、存储空间、软件安装列表、MAC地址等权限，但该等权限均需要经您明示授权才会为实现功能或服务时使用。</strong><br>您可以在相关页面访问、修改、删除您的个人信息或管理您的授权";

            // ToDBC turns full-width characters into their ASCII forms before the HTML is parsed.
            tv.setText(Html.fromHtml(ToDBC(txt)));
            // The padding is 14dp left and right, 13dp on top and none at the bottom; at density
            // 2.0, for example, 14dp becomes 28px.
            tv.setPadding(dp2px(this,14),dp2px(this,13),dp2px(this,14),0);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);

            title.setText(Html.fromHtml("<strong>用户隐私政策概要</strong>"));
            title.setPadding(dp2px(this,14),dp2px(this,13),dp2px(this,14),0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            builder.setCustomTitle(title);
            builder.setView(tv);

            builder.setNegativeButton("不同意并退出", (dialog, which) -> {
                // Consent is withdrawn before the screen closes, and the isFirstRun flag is left
                // untouched.
                JCollectionAuth.setAuth(GuideActivity.this, false);
                dialog.dismiss();
                finish();
            });
            builder.setPositiveButton("同意", (dialog, which) -> {
                editor.putBoolean("isFirstRun", false);
                // commit writes the flag synchronously, before the initialisation below runs, so
                // the next launch takes the else branch.
                editor.commit();

                dialog.dismiss();
                //进行其他初始化工作
                //注册到微信
                BaseApp.getInstance().regToWx();

                //热修复请求
                SophixManager.getInstance().queryAndLoadNewPatch();
                GameBoxImpl.init(BaseApp.getInstance(),888,"YOUR_GAMEBOX_APP_KEY",1);
                // Of these callbacks, only onRewardNotify does anything: it logs the notify
                // source.
                GameBoxImpl.setGameCallback(new GameCallback() {
                    @Override
                    public void onGameStart(GameData gameData) {

                    }

                    @Override
                    public void onGameFinish(GameData gameData) {

                    }

                    @Override
                    public void onVideoReward(RewardData rewardData) {

                    }

                    @Override
                    public void onGameScore(ScoreData scoreData) {

                    }

                    @Override
                    public void onGameOver(GameData gameData) {

                    }

                    @Override
                    public void onVideoPlay(GameData gameData) {

                    }

                    @Override
                    public void onRewardNotify(NotifyRewardData notifyRewardData, CustomCallback customCallback) {
                        Log.i("------qf",notifyRewardData.getNotifyFrom());
                    }
                });
                // Collection consent is granted before the messaging client is initialised, and
                // the event receiver is registered only after init.
                JCollectionAuth.setAuth(GuideActivity.this, true);
                JMessageClient.init(GuideActivity.this);
                JMessageClient.registerEventReceiver(JiGuangMessageReceiver.init(GuideActivity.this));

                //如果是第一次运行，那么就需要引导用户
                initGuide();
            });
            // Without cancel, neither an outside tap nor back can dismiss the dialog, so one of
            // the two buttons has to be chosen.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();


            // Tapping anywhere on the body text opens a two-item chooser: index 0 opens the user
            // agreement and index 1 the privacy agreement. Both open TopUpActivity with url and
            // title extras.
            tv.setOnClickListener(v -> {
                    //选择要查看的协议
                AlertDialog.Builder builder_share = new AlertDialog.Builder(this);

                builder_share.setItems(new String[]{"用户协议", "隐私协议"}, (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            switch (which) {
                                case 0:
                                    //用户协议
                                    Intent userAgreement = new Intent(this, TopUpActivity.class);
                                    // The page URL is Config.BASE_URL followed by the HTML file
                                    // name.
                                    userAgreement.putExtra("url", Config.BASE_URL+"yonghu_xieyi.html");
                                    userAgreement.putExtra("title","用户协议");
                                    startActivity(userAgreement);

                                    break;
                                case 1:
                                    //隐私协议
                                    Intent privacyAgreement = new Intent(this, TopUpActivity.class);
                                    privacyAgreement.putExtra("url", Config.BASE_URL+"yinsi_xieyi.html");
                                    privacyAgreement.putExtra("title","隐私协议");
                                    startActivity(privacyAgreement);
                                    break;
                                }
                        });

                AlertDialog dialog_share = builder_share.create();

                dialog_share.show();

            });


            // The dialog window is resized after show(); its width is set to 95% of the display,
            // so a 1080px-wide screen gives 1026px.
            Window dialogWindow = dialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95  

            p.gravity = Gravity.CENTER;//对话框的位置

            dialogWindow.setAttributes(p); // 设置生效

        } else {
            initGuide();
        }
    }

    /**
     * Looks up the views, loads the background image, and attaches the stop_alpha fade whose end
     * callback leaves this screen.
     */
    public void initGuide() {
        mTvExperience = findViewById(R.id.tv_experience);

        mTvExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored through SPUtils under isFirstStart, a separate key from the isFirstRun
                // flag read in onCreate.
                SPUtils.setBoolean(GuideActivity.this,"isFirstStart",false);
                Intent intent =new Intent(GuideActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mLayoutGuideDot = findViewById(R.id.layout_guide_dot);
        mLayoutDot = findViewById(R.id.layout_dot);
        mPager = findViewById(R.id.viewpager);

        mActivityInit = findViewById(R.id.activity_init);
        mViewDot = findViewById(R.id.view_dot);
        iv_bg= findViewById(R.id.iv_bg);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();

        Glide.with(this).load(R.drawable.img).apply(requestOptions).into(iv_bg);

        Animation alphaAnimation = AnimationUtils.loadAnimation(
                GuideActivity.this, R.anim.stop_alpha);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    Intent intent;
                    //判断是否已经登陆
                    String userId = SPUtils.getString(GuideActivity.this, "USER_ID", "no");
                    if (!userId.equals("no")) {
                        intent = new Intent(GuideActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(GuideActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    // Finishing here keeps this screen off the back stack behind the next one.
                    finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Attaching the fade here is what eventually triggers the navigation in onAnimationEnd.
        mActivityInit.setAnimation(alphaAnimation);
    }

    /**
     * Fades in the pager and dot row with enter_alpha, hides the experience button until the last
     * page, then builds the dots and the page listener.
     */
    private void startGuide() {
        Animation animation = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.enter_alpha);
        mPager.setAnimation(animation);
        mLayoutGuideDot.setAnimation(animation);

        mPager.setVisibility(View.VISIBLE);
        mLayoutGuideDot.setVisibility(View.VISIBLE);
        mTvExperience.setVisibility(View.GONE);

        mPager.setAdapter(new GuideAdapter());

        //初始化红点
        initDots();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewDot.getLayoutParams();
                // Each dot is 20px wide with a 20px gap, so the indicator moves 40px per page;
                // position 1 at offset 0.5 gives a margin of 60.
                layoutParams.leftMargin = Math.round((position + positionOffset) * 20 * 2);
                // changed is 20 at rest and falls to 10 at mid-swipe; offsets 0.25 and 0.75 both
                // give 15. Width is 40 - changed and height is changed, so the indicator goes from
                // 20x20 to 30x10 mid-swipe.
                int changed = Math.round(((positionOffset < 0.5) ? (1 - positionOffset) : positionOffset) * 20);
                layoutParams.width = 40 - changed;
                layoutParams.height = changed;
                mViewDot.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The experience button shows only on the last page; with 0 pages that is index
                // -1, which is never selected.
                mTvExperience.setVisibility(position == mGuideImages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Rebuilds the dot row from scratch: one 20x20 disabled view per guide image, each after the
     * first with a 20px left margin. It then resets the indicator to 20x20, centred vertically.
     */
    private void initDots() {
        if (mLayoutDot.getChildCount() > 0) {
            mLayoutDot.removeAllViews();
        }
        for (int i = 0; i < mGuideImages.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                params.leftMargin = 20;
            }
            view.setBackgroundResource(R.drawable.guide_dot_selector);
            view.setLayoutParams(params);
            view.setEnabled(false);
            mLayoutDot.addView(view);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 20);
        params.gravity = Gravity.CENTER_VERTICAL;
        mViewDot.setLayoutParams(params);
    }

    /**
     * Each page is a fresh ImageView stretched with FIT_XY and filled by Glide. It is added to the
     * container when created and removed in destroyItem.
     */
    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGuideImages.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(GuideActivity.this).load(mGuideImages[position]).into(img);
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so an identity check is enough.
            return view == object;
        }
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns without calling the superclass, so the default back handling is
        // skipped on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 14dp at density 2.75 gives 38.5 + 0.5 =
     * 39.
     */
    public static int dp2px(Context context, float paramFloat) {
        return (int) (0.5F + paramFloat * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Code 12288 becomes a plain space, and codes 65281 to 65374 are shifted down by 65248 into 33
     * to 126; 65281 becomes 33, '!'. The bounds are exclusive, so 65280 and 65375 are left as they
     * are.
     */
    public static String ToDBC(String input)
    {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++)
        {
            if (c[i] == 12288) //全角空格
            {
                c[i] = (char) 32;
                continue;
            }
            if (c[i]> 65280&& c[i]< 65375) //其他全角字符
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

}
