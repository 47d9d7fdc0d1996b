/*
 * Runs the app's five-tab home screen: a pager that cannot be swiped and holds five fragments,
 * with five ShadeView indicators that mark the selected tab through icon alpha and that switch
 * pages in code. At start it logs the stored user in again through LoadNet.url and saves the
 * returned inforurl and findurl in SPUtils. It then calls getOffOn with the installed version
 * code, and the reply decides whether a floating button that opens the returned url is built. The
 * add tab is gated by loadNetMyButton, which either opens the tab or offers an invite-or-pay
 * dialog. EventBus flag 10001 returns the screen to the first tab, and the Back key must be
 * pressed twice within two seconds to leave.
 */
package com.qf.liushuizhang.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.MyFragmentPageAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.db.UserController;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.CreateNumBean;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.fragment.AddButtonFragment;
import com.qf.liushuizhang.fragment.GameFragment;
import com.qf.liushuizhang.fragment.MainFragment;
import com.qf.liushuizhang.fragment.MessageFragment;
import com.qf.liushuizhang.fragment.MineFragment;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.PermissionsCheckerUtil;
import com.qf.liushuizhang.utils.SPUtils;
import com.qf.liushuizhang.utils.Util;
import com.qf.liushuizhang.utils.ViewColor;
import com.qf.liushuizhang.view.HintPayDialog;
import com.qf.liushuizhang.view.MoveScaleRotateView;
import com.qf.liushuizhang.view.MyViewPager;
import com.qf.liushuizhang.view.ShadeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private MyViewPager viewPager;


    private MyFragmentPageAdapter fragmentPagerAdapter;
    /**
     * tabFragments and tabIndicators are parallel lists in the same order (0 main, 1 message, 2
     * add button, 3 game, 4 mine). onClick, loadNetMyButton and onEventMainThread reach them by
     * these hard-coded indexes, so adding or reordering a tab means changing those indexes too.
     */
    private List<Fragment> tabFragments;
    private List<ShadeView> tabIndicators;

    /**
     * Time in milliseconds of the last Back press that showed the exit hint. The field is static,
     * so every instance in the process shares it. It starts at 0, so the first press always shows
     * the hint.
     */
    public static long EXIT_TIME;

    private PermissionsCheckerUtil mPermissionsChecker;

    private MoveScaleRotateView moveScaleRotateView;

    /**
     * Never changed in the shown code, so every share request uses scene 0.
     */
    private int mTargetScene = 0;

    @Override
    protected int layoutXml() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean initTitleView() {
        return false;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ViewColor.setColor(this, getResources().getColor(R.color.colorPrimary));
        BaseApp.getInstance().addActivity(this);
        mPermissionsChecker=new PermissionsCheckerUtil(this);
        // Must run before setAdapter, because it creates fragmentPagerAdapter and the indicator
        // list; in the other order the pager would receive a null adapter.
        initFragment();
        viewPager = findViewById(R.id.id_viewpager);

        viewPager.setAdapter(fragmentPagerAdapter);

        //设置不允许 ViewPager左右滑动
        viewPager.setScanScroll(false);
        //设置预加载的数量
        viewPager.setOffscreenPageLimit(4);

        //悬浮按钮
        loadUrl();
    }

    /**
     * Rebuilds login parameters from the local user record found under the USER_ID stored in
     * SPUtils. Login type 0 sends the phone and the decrypted password; any other type sends the
     * head image URL, nickname and unionid. If decryption throws, only password is left out of the
     * map and the request is still sent.
     */
    private void loadUrl() {
        UserController userController = new UserController(this);
        UserEntity userEntity = userController.selectById(SPUtils.getString(this, "USER_ID", ""));

        Map<String, String> map = new HashMap<>();
        if (userEntity.getLoginType() == 0) {
            map.put("mobile", userEntity.getPhone());
            try {
                map.put("password", AES.decrypt(userEntity.getPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            map.put("headimgurl", userEntity.getHeadImgUrl());
            map.put("nickname", userEntity.getNickname());
            map.put("unionid", userEntity.getUnionid());
        }

        LoadNet.url(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    System.out.println("res111===" + res);
                    JSONObject obj = new JSONObject(res);
                    // Only code "200" goes on. JSONObject.getString throws JSONException when a
                    // key is missing, and the catch then skips everything after that point,
                    // including getOffOn.
                    if (obj.getString("code").equals("200")) {
                        String url = obj.getString("url");
                        String inforurl = obj.getString("inforurl");
                        // An empty inforurl (and findurl below) is still written as "", so a value
                        // saved on an earlier launch is overwritten and not left behind.
                        if (!TextUtils.isEmpty(inforurl)) {
                            SPUtils.setString(MainActivity.this, "inforurl", inforurl);
                        } else {
                            SPUtils.setString(MainActivity.this, "inforurl", "");
                        }

                        String findurl = obj.getString("findurl");
                        if (!TextUtils.isEmpty(findurl)) {
                            SPUtils.setString(MainActivity.this, "findurl", findurl);
                        } else {
                            SPUtils.setString(MainActivity.this, "findurl", "");
                        }

                        // The floating button's target url is passed to getOffOn, which decides
                        // whether the button appears at all.
                        getOffOn(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    /**
     * Sends the installed versionCode as varvalue. If the package lookup fails, versionCode stays
     * 0 and "0" is sent. Only a reply with code "200" and value "1" builds the floating button;
     * any other reply, or a fault, leaves the screen without it.
     */
    private void getOffOn(String url) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("varvalue", versionCode+"");

        LoadNet.getOffOn(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    System.out.println("getOffOn====" + res);
                    JSONObject obj = new JSONObject(res);
                    if (obj.getString("code").equals("200")) {
                        if (obj.getString("value").equals("1")) {
                            initMoveBtn(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));

    }

    /**
     * The order of the add calls fixes pager indexes 0 to 4, and this order must match the
     * indicator order in initTabIndicator. The anonymous adapter serves fragments straight from
     * tabFragments, so getCount returns 5.
     */
    private void initFragment(){
        tabFragments = new ArrayList<>();
        tabIndicators = new ArrayList<>();
        tabFragments.add(new MainFragment());
        tabFragments.add(new MessageFragment());
        tabFragments.add(new AddButtonFragment());
        tabFragments.add(new GameFragment());
        tabFragments.add(new MineFragment());

        fragmentPagerAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(),tabFragments) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return tabFragments.get(i);
            }
        };

        initTabIndicator();
    }

    /**
     * Adds the indicators in the same order as the fragments. Only the first starts at full alpha,
     * which matches page 0, the page the pager shows first.
     */
    private void initTabIndicator() {
        ShadeView main_sv = findViewById(R.id.sv_main);
        ShadeView msg_sv = findViewById(R.id.sv_message);
        ShadeView add_sv = findViewById(R.id.sv_add_button);
        ShadeView game_sv = findViewById(R.id.sv_game);
        ShadeView mine_sv = findViewById(R.id.sv_mine);
        tabIndicators.add(main_sv);
        tabIndicators.add(msg_sv);
        tabIndicators.add(add_sv);
        tabIndicators.add(game_sv);
        tabIndicators.add(mine_sv);

        main_sv.setOnClickListener(this);
        msg_sv.setOnClickListener(this);
        add_sv.setOnClickListener(this);
        game_sv.setOnClickListener(this);
        mine_sv.setOnClickListener(this);

        //设置当前进入显示的界面
        main_sv.setIconAlpha(1.0f);
    }

    /**
     * Each ordinary tab dims every indicator, lights its own, puts the add indicator back to its
     * unpressed bitmap and jumps to its page without animation. The add tab does not switch pages
     * here; loadNetMyButton switches only after the server allows it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sv_main:
                resetTabsStatus();
                tabIndicators.get(0).setIconAlpha(1.0f);
                tabIndicators.get(2).setIconBitmap(this, R.drawable.btn_cj_n);
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.sv_message:
                resetTabsStatus();
                tabIndicators.get(1).setIconAlpha(1.0f);
                tabIndicators.get(2).setIconBitmap(this, R.drawable.btn_cj_n);
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.sv_add_button:
                Integer.parseInt(SPUtils.getString(this, "MYBUTTON", "0"));
                loadNetMyButton();
                break;
            case R.id.sv_game:
                resetTabsStatus();
                tabIndicators.get(3).setIconAlpha(1.0f);
                tabIndicators.get(2).setIconBitmap(this, R.drawable.btn_cj_n);
                viewPager.setCurrentItem(3,false);
                break;
            case R.id.sv_mine:
                resetTabsStatus();
                tabIndicators.get(4).setIconAlpha(1.0f);
                tabIndicators.get(2).setIconBitmap(this, R.drawable.btn_cj_n);
                viewPager.setCurrentItem(4,false);
                break;
            default:
                break;
        }
    }

    /**
     * Asks createNum about the current user. A reply with code 200 and create "1" opens page 2. In
     * that case resetTabsStatus dims all tabs, and the add tab is marked by swapping in its
     * pressed bitmap, not by alpha. Any other create value opens a dialog offering an invite share
     * or a payment, and a code other than 200 shows the server's message.
     */
    private void loadNetMyButton() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));

        LoadNet.createNum(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                CreateNumBean createNumBean = gson.fromJson(res, CreateNumBean.class);
                if (createNumBean.getCode() == 200) {
                    if (createNumBean.getCreate().equals("1")) {
                        resetTabsStatus();
                        tabIndicators.get(2).setIconBitmap(MainActivity.this, R.drawable.btn_cj_pre);
                        viewPager.setCurrentItem(2,false);
                    } else {
                        //提示
                        HintPayDialog payDialog = new HintPayDialog(MainActivity.this);
                        payDialog.setTxtTitle("请邀请1位好友或支付1元");
                        payDialog.setTextHintContent("解锁新按钮");
                        payDialog.setCancelBtn("邀请好友", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share();
                                payDialog.dismiss();
                            }
                        });
                        payDialog.setOkBtn("支付1元", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, TopUpActivity.class);
                                // The amount 1 and the current USER_ID go into the query part of
                                // the recharge URL that TopUpActivity loads. If no USER_ID is
                                // stored, userid is empty.
                                intent.putExtra("url", Config.BASE_URL + Config.API + "Mobile/Recharge/index&money=1&userid="
                                        + SPUtils.getString(MainActivity.this, "USER_ID", ""));
                                intent.putExtra("title", "支付1元");
                                startActivity(intent);
                                payDialog.dismiss();
                            }
                        });
                        payDialog.show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, createNumBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    /**
     * Shares a web page whose link is the register page, with the value stored under "login"
     * (default "0") as the code path segment. The logo bitmap becomes the thumbnail bytes, and the
     * request is sent through the app-wide BaseApp.iwxapi.
     */
    private void share() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Config.BASE_URL + Config.API + "Mobile/Register/index/code/" + SPUtils.getString(this, "login", "0");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "流水账";
        msg.description = "分享注册";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = Util.buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        BaseApp.iwxapi.sendReq(req);
    }

    /**
     * Sets every indicator's alpha to 0, and callers then raise one back to 1. It does not touch
     * the add indicator's bitmap, which is why each caller sets that bitmap separately.
     */
    private void resetTabsStatus() {
        for (int i = 0; i < tabIndicators.size(); i++){
            tabIndicators.get(i).setIconAlpha(0.0f);
        }
    }


    private static final int REQUEST_CODE = 0;

    /**
     * Runs the check on every resume, not only once. If the user comes back from the permission
     * screen still lacking a permission in Config.PERMISSIONS, that screen opens again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPermissionsChecker.lacksPermissions(Config.PERMISSIONS)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Config.PERMISSIONS);
    }


    /**
     * Builds the draggable floating button, which opens the web screen (MessageInfoActivity) with
     * the URL it was given.
     * Its top is 3/5 of the screen height, with the division done first. For example, 1920 / 5 =
     * 384, times 3 = 1152. For 2340 the top is 468 × 3 = 1404.
     */
    private void initMoveBtn(String url) {
        // Inflated with a null parent, so the layout_ attributes on the root of
        // layout_move_main_view are not applied.
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_move_main_view, null);
        //设置为gif
        ImageView iv_mayi = rootView.findViewById(R.id.iv_mayi);
        Glide.with(this).asGif().load(R.drawable.mayi).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false from either callback lets Glide go on and set the result into
                // iv_mayi itself.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    //设置播放次数
                    resource.setLoopCount(10);
                }
                return false;
            }
        }).into(iv_mayi);
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int defaultTop = heightPixels / 5 * 3;
        moveScaleRotateView = new MoveScaleRotateView
                .Builder()
                .setActivity(this)
                .setDefaultLeft(10)
                .setDefaultTop(defaultTop)
                .setNeedNearEdge(true)
                .setSize(160)
                .setView(rootView)
                .build();

        // The lambda captures url, so the button opens the address from the loadUrl reply that led
        // to building it.
        rootView.setOnClickListener(view -> {
            Toast.makeText(MainActivity.this, "进入第三方应用！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(MainActivity.this, MessageInfoActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }

    /**
     * Back is always consumed here. A press more than 2000 ms after the last hint shows the hint
     * again and restarts the window; a press within the window opens the home screen and calls
     * BaseApp exit. Example: hint at 10000 ms and a press at 11500 ms gives 1500, which is not
     * over 2000, so the app exits. A press at 12500 ms gives 2500, which only shows the hint
     * again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){

            if (System.currentTimeMillis()-EXIT_TIME>2000){
                Toast.makeText(MainActivity.this,"再按一次退出",Toast.LENGTH_SHORT).show();
                EXIT_TIME = System.currentTimeMillis();
            }else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                BaseApp.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only ACTION_DOWN is checked, so the keyboard hides when a touch begins outside a focused
     * EditText. The event is always passed on to super and never consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 焦点在输入框且点击位置在输入框之外时返回true
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The view's window position is compared with the event's getX and getY, and the
        // comparisons are strict, so the edges count as outside. Example: an EditText at (40, 300)
        // sized 600 by 120 spans x from 40 to 640 and y from 300 to 420. A touch at (100, 350)
        // keeps the keyboard; a touch at (100, 500) returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token, which a view not attached to a window has, is ignored. HIDE_NOT_ALWAYS keeps
     * the keyboard up if the user opened it explicitly.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Flag 10001, which MineButtonActivity posts when it is left, returns to the first tab with
     * the add indicator reset. Other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch (eventBusBean.getFlag()) {
            case 10001:
                resetTabsStatus();
                tabIndicators.get(0).setIconAlpha(1.0f);
                tabIndicators.get(2).setIconBitmap(MainActivity.this, R.drawable.btn_cj_n);
                viewPager.setCurrentItem(0,false);
                break;
        }
    }

    /**
     * "create_button" is what MineButtonActivity's "创建按钮" posts as it closes: it goes to the
     * add tab through the same unlock check as the tab itself.
     */
    public void onEventMainThread(String event) {
        if ("create_button".equals(event)) {
            loadNetMyButton();
        }
    }
}
