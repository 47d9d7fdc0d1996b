/*
 * Profile editing screen: on start it fetches the user's nickname and avatar, lets the user pick a
 * new avatar, and sends the edited nickname back to the server. Tapping the avatar opens Matisse.
 * onActivityResult previews the picked image and stores a compressed copy in the file field. The
 * confirm button reads that field: if an image was picked, the save is a multipart upload;
 * otherwise only the text fields are sent. A successful save posts an EventBus event with flag 0
 * and closes the screen; any other response code is shown as a toast.
 */
package com.qf.liushuizhang.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.entity.MineDetailsBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.CUtils;
import com.qf.liushuizhang.utils.GifSizeFilter;
import com.qf.liushuizhang.utils.Glide4Engine;
import com.qf.liushuizhang.utils.SPUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineDetailActivity extends BaseActivity {

    //头像
    ImageView ivMineDetailHead;
    //用户名
    EditText etMineDetailName;
    //确定
    TextView tv_mine_detail_sure;
    /**
     * Compressed copy of the picked avatar. It stays null until a pick succeeds in
     * onActivityResult, and whether it is null decides which save request is sent.
     */
    private File file;
    //选择回调
    private int REQUEST_CODE_CHOOSE = 0;

    @Override
    protected void initView() {

        // Views must be bound before anything below runs, because both click listeners and the
        // profile request's callback read or write these fields.
        ButterKnife.bind(this);

        BaseApp.getInstance().addActivity(this);
        // Runs asynchronously. Its callback fills the name field and avatar after the listeners
        // below are already in place.
        loadNetData();

        selectImg();

        saveDetails();
    }

    /**
     * Wires the confirm button. Validation, the choice of request and the success handling all
     * happen at click time, not when this method runs.
     */
    private void saveDetails() {
        tv_mine_detail_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects a zero-length string, so a name made only of
                // spaces passes this check.
                if (TextUtils.isEmpty(etMineDetailName.getText().toString())){
                    Toast.makeText(MineDetailActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // The user id comes from SPUtils under USER_ID. If none is stored, "0" is sent
                // here, whereas the profile fetch falls back to an empty string.
                map.put("userid", SPUtils.getString(MineDetailActivity.this, "USER_ID", "0"));
                map.put("nickname",etMineDetailName.getText().toString());
                // A non-null file means the user picked an image during this visit, so the avatar
                // goes along as a form part.
                if (file != null){
                    //创建一个不带类型的requestBody，参数file 表示要上传的文件
                    RequestBody requestBody = RequestBody.create(null, file);
                    // The part is named "image" and carries the compressed file's own name as its
                    // filename.
                    MultipartBody.Part imgPart = MultipartBody.Part.
                            createFormData("image",file.getName(),requestBody);
                    LoadNet.saveMineDetails(map,imgPart, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i(BaseApp.TAG, result);
                            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                            // Only code 200 counts as saved. The event is posted before the screen
                            // finishes.
                            if (baseBean.getCode() == 200 ){
                                EventBusBean<String> bean = new EventBusBean<>();
                                bean.setFlag(0);
                                // The upload branch attaches this entity to the event; the
                                // text-only branch below posts the same flag with no entity.
                                bean.setEntity("刷新");
                                EventBus.getDefault().post(bean);
                                finishActivity();
                            }else {
                                Toast.makeText(MineDetailActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {

                        }

                    }, MineDetailActivity.this,true));
                }else {
                    LoadNet.saveMineDetails(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i(BaseApp.TAG, result);
                            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                            if (baseBean.getCode() == 200 ){
                                EventBusBean<String> bean = new EventBusBean<>();
                                bean.setFlag(0);
                                EventBus.getDefault().post(bean);
                                finishActivity();
                            }else {
                                Toast.makeText(MineDetailActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {

                        }

                    }, MineDetailActivity.this,true));
                }

            }
        });
    }

    /**
     * Sets up the avatar click. Matisse returns through onActivityResult with REQUEST_CODE_CHOOSE.
     */
    private void selectImg() {
        ivMineDetailHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matisse.from(MineDetailActivity.this) // 打开 Matisse
                        .choose(MimeType.ofImage()) // 选择图片
                        .countable(true) // true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)
                        .captureStrategy(// 参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                                new CaptureStrategy(true, "com.qf.badminton.fileprovider"))
                        .maxSelectable(1) // 设置可以选择的最大数目
                        .addFilter(new GifSizeFilter(100, 100, 5 * 1024 * 1024)) // 设置过滤器
                        .gridExpectedSize(// 设置网格中图片的期望大小
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(// 不限制屏幕方向
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f) // 图片缩放比
                        .imageEngine(new Glide4Engine()) // 引用第三方的图片缓存
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
    }

    /**
     * Fetches the current profile for the stored user id and shows the nickname and a
     * circle-cropped avatar.
     */
    private void loadNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        LoadNet.mineDetails(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                MineDetailsBean bean = new Gson().fromJson(result, MineDetailsBean.class);
                if (bean.getCode() == 200){
                    etMineDetailName.setText(bean.getNickname());
                    // Puts the cursor after the last character of the loaded nickname.
                    etMineDetailName.setSelection(bean.getNickname().length());
                    if (!TextUtils.isEmpty(bean.getAvatar())){
                        // A value containing "http" is loaded as given. Anything else is treated
                        // as a path under Config.PHOTO: for example, "a/1.png" loads Config.PHOTO
                        // + "a/1.png".
                        if (bean.getAvatar().contains("http")){
                            Glide.with(MineDetailActivity.this).load(bean.getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMineDetailHead);
                        }else {
                            Glide.with(MineDetailActivity.this).load(Config.PHOTO+bean.getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMineDetailHead);
                        }
                    }else {
                        // An empty avatar falls back to the bundled placeholder drawable.
                        Glide.with(MineDetailActivity.this).load(R.drawable.photo_n2)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMineDetailHead);
                    }
                }else {
                    Toast.makeText(MineDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this,true));
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_mine_detail;
    }

    @Override
    protected boolean initTitleView() {

        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setViewTitle("个人信息");

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any other request code and cancelled picks, so file keeps its previous value.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK){

            Log.i(BaseApp.TAG, "" + Matisse.obtainPathResult(data));
            // Shows the original picked image at once; the compressed copy below is only what gets
            // uploaded.
            Glide.with(this).load(Matisse.obtainPathResult(data).get(0))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMineDetailHead);

            // The name passed to the compressor is the fixed prefix plus the current thread's CPU
            // time in milliseconds.
            String compressUrl = CUtils.compress(this, Matisse.obtainPathResult(data).get(0), "langji" + SystemClock.currentThreadTimeMillis());
            file = new File(compressUrl);
        }
    }
}
