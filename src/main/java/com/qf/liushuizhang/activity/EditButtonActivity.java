/*
 * Lets the user retitle a button and optionally attach a new picture to it. On start, initView
 * reads the button id from the launching intent, and loadNet puts the button's current title into
 * the text field. Picking an image opens the Matisse picker. onActivityResult shows a preview of
 * the chosen path and compresses the image in the background, keeping the result in file. Saving
 * first checks that the title is not empty. updateButton then sends the title, plus the image when
 * file is set, and on a 200 reply posts EventBus events for other screens and closes.
 */
package com.qf.liushuizhang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.compress.ImageCompress;
import com.qf.liushuizhang.compress.OnCompressListener;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.EditButtonBean;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.entity.PictureBean;
import com.qf.liushuizhang.glide.CGlide;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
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

//编辑按钮（编辑按钮标题）
public class EditButtonActivity extends BaseActivity implements View.OnClickListener {
    EditText etEditButton;
    TextView tvEditSave;
    TextView tvEditSelectImage;
    ImageView ivEditSelectImage;
    private Context context = this;
    /**
     * Passed to Matisse.forResult and matched again in onActivityResult to recognise the picker's
     * reply.
     */
    private int REQUEST_CODE_CHOOSE = 0;
    /**
     * Stays null until a picked image has been compressed, and updateButton uses it to choose
     * between the plain update and the multipart upload.
     */
    private File file;
    /**
     * Comes from the "buttonid" intent extra and is sent with both the detail query and the
     * update.
     */
    private String buttonid;

    @Override
    protected int layoutXml() {
        return R.layout.activity_edit_button;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("编辑按钮");
        setLeftBtn(view -> {
            finishActivity();
        });
        return true;
    }


    @Override
    protected void initView() {
        // Must run before any view field is used, since ButterKnife fills them here.
        ButterKnife.bind(this);
        BaseApp.getInstance().addActivity(this);
        if (getIntent() != null) {
            buttonid = getIntent().getStringExtra("buttonid");
            // Loads the current title so the user edits the existing text instead of an empty
            // field.
            loadNet(buttonid);
        }
        tvEditSave.setOnClickListener(this);
        tvEditSelectImage.setOnClickListener(this);
    }

    //更新按钮
    private void updateButton() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(context, "USER_ID", ""));
        map.put("buttonid", buttonid);
        map.put("title", etEditButton.getText().toString());
        map.put("picture", "4");
        OnSuccessAndFaultSub observer = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                // Only a 200 code notifies listeners and closes the screen. The server message is
                // shown as a toast on every code.
                if (baseBean.getCode() == 200) {

                    if (baseBean.getCode() == 200) {
                        EventBusBean eventBusBean = new EventBusBean();
                        eventBusBean.setFlag(10001);
                        // EventBus delivers this flag-10001 event to whatever subscribers are
                        // registered on the default bus.
                        EventBus.getDefault().post(eventBusBean);

                        // Without a new picture the old one is kept, so there is no picture to pass on.
                        if (file != null) {
                        PictureBean pictureBean = new PictureBean();
                        pictureBean.setFile(file);
                        pictureBean.setFlag(4);
                        pictureBean.setTag(0);
                        EventBusBean pictureEvent = new EventBusBean();
                        pictureEvent.setFlag(10003);
                        pictureEvent.setEntity(pictureBean);
                        EventBus.getDefault().post(pictureEvent);
                        }

                    }
                    finishActivity();
                }
                Toast.makeText(context, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFault(String errorMsg) {

            }
        });
        // With no compressed image, only the form fields go to buttonUpdate. Otherwise the image
        // travels as a multipart part through buttonUpdateDiy, and both calls use the same
        // observer.
        if (file == null) {
            LoadNet.buttonUpdate(map, observer);
            return;
        }
        // A null media type means no Content-Type is set on the image part.
        RequestBody requestBody = RequestBody.create(null, file);
        // The form field is named "image", and the compressed file's own name is sent as the
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        LoadNet.buttonUpdateDiy(map, body, observer);

    }

    //查询按钮详情
    private void loadNet(String buttonid) {
        Map<String, String> map = new HashMap<>();
        // The user id for the detail query is read from the "login" preference, falling back to
        // "0", while the update reads "USER_ID".
        map.put("userid", SPUtils.getString(this, "login", "0"));
        map.put("buttonid", buttonid);
        LoadNet.buttonDetail(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                EditButtonBean editButtonBean = new Gson().fromJson(result, EditButtonBean.class);

                if (editButtonBean.getCode() == 200) {
                    etEditButton.setText(editButtonBean.getData().getTitle());
                    // Puts the cursor after the loaded title, for example at position 5 for a
                    // five-character title, so typing appends.
                    etEditButton.setSelection(editButtonBean.getData().getTitle().length());
                } else {
                    Toast.makeText(EditButtonActivity.this, editButtonBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_save:
                // The title is not trimmed, so a title of only spaces passes this check.
                if (TextUtils.isEmpty(etEditButton.getText().toString())) {
                    Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    updateButton();
                }
                break;
            case R.id.tv_edit_select_image:
                // The picker allows exactly one image, shows images only, and may capture a new
                // photo through the given FileProvider authority.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.badminton.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(100, 100, 5242880))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves file and the preview unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // The preview loads the original picked path at once, without waiting for compression.
            CGlide.loadCircleImage(this, Matisse.obtainPathResult(data).get(0), ivEditSelectImage);
            // Clearing the label lets the preview image stand in for the prompt text.
            tvEditSelectImage.setText("");

            // Compression runs asynchronously, and until onSuccess fires, file keeps whatever
            // value it had before. updateButton reads file at the moment Save is pressed.
            ImageCompress.getInstance()
                    .compress(BaseApp.getAppContext(), Matisse.obtainPathResult(data).get(0))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File compressed) {
                            // This is the only place file is assigned, and a failed compression
                            // leaves it as it was.
                            file = compressed;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields so they are not used after the activity is destroyed.
        ButterKnife.unbind(this);
    }
}
