/*
 * Shows a received task's details and collects proof photos, optional text verification and a
 * remark, then posts them to the server as a multipart form. findViewById reads the task from the
 * intent, fills the header and creates the adapter. setListener needs that adapter, so it must run
 * after findViewById. Photos taken with the camera or picked in the Matisse album come back
 * through onActivityResult and are compressed into the releaseTask cache folder. They are then
 * stored as bound entries in picShowInfos, which maxPicInit keeps followed by one "add"
 * placeholder while under the limit. onDestroy empties that folder.
 */
package com.qf.liushuizhang.bf.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.adapter.ReleaseTaskAdapter;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.base.BaseFragmentActivity;
import com.qf.liushuizhang.bf.model.BaseModel;
import com.qf.liushuizhang.bf.model.PicShowInfo;
import com.qf.liushuizhang.bf.model.ReleaseTask;
import com.qf.liushuizhang.bf.utils.ImageCompressUtil;
import com.qf.liushuizhang.bf.utils.LFormat;
import com.qf.liushuizhang.bf.view.MyGridView;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.glide.CGlide;
import com.qf.liushuizhang.utils.GifSizeFilter;
import com.qf.liushuizhang.utils.Glide4Engine;
import com.qf.liushuizhang.utils.SPUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 发布任务
 */

public class ReleaseTaskActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ReleaseTaskAdapter.OnPhotoDelListener {
    /**
     * Passed to setResult only when the server reports result 1. The caller can then tell that the
     * task was submitted.
     */
    public static final int RESULT_CODE_RELEASE = 666;//用来判断是否提交任务
    /**
     * Request code for the combined camera and storage request. onRequestPermissionsResult matches
     * on it.
     */
    public static final int CAMERA_PERMISSION_CODE = 111;

    ImageView ivPhoto;//头像
    TextView tvUid;//我的id
    TextView tvTaskNum;//任务编号
    TextView tvType;//任务类型
    TextView tvPrice;//任务单价
    TextView tvVerifyTxt;//验证任务文字验证
    TextView tvVerify;//验证任务
    TextView tvRemark;//任务备注
    MyGridView gvRelease;//显示图片
    TextView tvMaxPicCount;
    EditText etVerifyContent;//输入文字验证
    TextView tvCancle;//取消
    TextView tvSure;//提交
    EditText etRemark;//备注信息
    private FinalHttp fh;
    /**
     * Backs the photo grid. Bound entries are chosen photos with a file path. An unbound entry is
     * the "add" cell, which maxPicInit keeps at most once, at the end.
     */
    private List<PicShowInfo> picShowInfos;//上传图片信息
    private ReleaseTaskAdapter mReleaseTaskAdapter;
    private ReleaseTask task;//从接单界面传过来的数据
    /**
     * Filled from the task by initView. It caps both the grid size in maxPicInit and the number of
     * album picks.
     */
    private int maxPicCount = 0;//最多能上传图片数量
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    public final static int CAMERA_RESULT = 8888;//拍照结果返回码
    public final static int ALBUM_RESULT = 888;//相册选择图片返回码

    @Override
    public void setContentView() {
        // ADJUST_PAN moves the window so the focused EditText stays visible above the keyboard,
        // without resizing the layout.
        getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_retask);
    }

    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        setLeftBtn(this);
        setViewTitle("上传图片");
        if (getIntent() != null) {
            task = (ReleaseTask) getIntent().getSerializableExtra("reTask");
        }
        // initView dereferences task and sets maxPicCount, so the "reTask" extra is required and
        // this call must come before maxPicInit below.
        initView();
        fh = new FinalHttp();
        // Requests that have not finished after 30000 ms fail and arrive in onFailure.
        fh.configTimeout(30000);//设置超时30s

        picShowInfos = new ArrayList<>();

        // On the still empty list this adds just the "add" cell when maxPicCount is above 0. With
        // a limit of 0 the list stays empty and no photo can be added.
        maxPicInit(maxPicCount);

        mReleaseTaskAdapter = new ReleaseTaskAdapter(this, picShowInfos);
        gvRelease.setAdapter(mReleaseTaskAdapter);

    }

    @Override
    public void setListener() {
        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        gvRelease.setOnItemClickListener(this);//绑定图片布局监听器

        // Needs mReleaseTaskAdapter, which only exists after findViewById has run.
        mReleaseTaskAdapter.setOnPhotoDelListener(this);//绑定删除图片监听器
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both leave without submitting. Submit runs three checks in order and
        // stops at the first one that fails.
        switch (v.getId()) {
            case R.id.layout_back:
                finishActivity();
                break;
            case R.id.tv_cancle:
                finishActivity();
                break;
            case R.id.tv_sure:
                // Only bound entries count here, so the "add" cell alone does not pass.
                if (!existPic()) {
                    Toast.makeText(this, "请至少上传一张验证图!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断图片路径是否有效
                if (!pathEffect()) {
                    Toast.makeText(this, "图片路径不存在,请重新选择!", Toast.LENGTH_SHORT).show();
                    return;
                }

                //需要文字验证时必须填写
                if (!TextUtils.isEmpty(task.getVerify()) && !task.getVerify().equals("undefined")) {
                    if (TextUtils.isEmpty(etVerifyContent.getText().toString().trim())) {
                        Toast.makeText(this, "请输入文字验证!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                getCommit();

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!picShowInfos.get(position).isBind()) {
            // From API 23 both permissions are checked at runtime. If either is missing, both are
            // requested and nothing opens, so the user has to tap the cell again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
                    return;
                }
            }
            //拍照还是选择相册
            String[] items = new String[]{"拍照", "相册"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0://拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //判断文件夹是否存在
                            if (!new File(getExternalCacheDir() + "/releaseTask/").exists()) {
                                new File(getExternalCacheDir() + "/releaseTask/").mkdirs();
                            }

                            // resolveActivity returns null when no app can handle image capture,
                            // and a toast is shown instead.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir() + "/releaseTask/", "reTaskTemp.jpg")));
                                    startActivityForResult(intent, CAMERA_RESULT);
                                } else {
                                    File cameraFile = new File(getExternalCacheDir() + "/releaseTask/", "reTaskTemp.jpg");//创建缓存文件地址
                                    Uri uriForFile = FileProvider.getUriForFile(ReleaseTaskActivity.this, getPackageName() + ".fileprovider", cameraFile);//解决7.0拍照崩溃
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加权限
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                                    startActivityForResult(intent, CAMERA_RESULT);
                                }
                            } else {
                                Toast.makeText(ReleaseTaskActivity.this, "照相机不存在", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            //打开相册

                            int pickPicCount = 0;
                            for (PicShowInfo picShowInfo : picShowInfos) {
                                if (picShowInfo.isBind()) {
                                    pickPicCount++;
                                }
                            }//已选中图片数量

                            Matisse.from(ReleaseTaskActivity.this)
                                    .choose(MimeType.ofImage())  //只显示图片
                                    .countable(true)    //true:选中后显示数字;false:选中后显示对号
                                    .showSingleMediaType(true) //单独选择图片或视频
                                    .captureStrategy(new CaptureStrategy(true, "com.qf.badminton.fileprovider"))//provider
                                    .maxSelectable(maxPicCount - pickPicCount)    // 可选择剩余
                                    .addFilter(new GifSizeFilter(100, 100, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(getResources()
                                            .getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向 SCREEN_ORIENTATION_UNSPECIFIED:横竖切换，SCREEN_ORIENTATION_LANDSCAPE：横屏，SCREEN_ORIENTATION_PORTRAIT：竖屏
                                    .thumbnailScale(0.85f)//缩略图的比例
                                    .imageEngine(new Glide4Engine())    // 使用的图片加载引擎
                                    .forResult(ALBUM_RESULT); //设置作为标记的请求码


                            break;
                    }

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_RESULT) {
            if (resultCode == RESULT_OK) {
                // Matisse returns the local file paths of the picked images. Paths that
                // LFormat.isImage rejects are skipped.
                List<String> mSelected = Matisse.obtainPathResult(data);
                for (String path : mSelected) {
                    if (LFormat.isImage(path)) {
                        PicShowInfo picInfo = new PicShowInfo();
                        // The picture is compressed into the releaseTask cache folder, and the
                        // entry keeps that file's path.
                        picInfo.setFilePath(ImageCompressUtil.getimage(this, "releaseTask", path).getPath());
                        picInfo.setIsBind(true);
                        picShowInfos.add(picInfo);

                        // Runs after every addition. It drops the old "add" cell and appends a new
                        // one only while under the limit. With a limit of 3, two photos give
                        // [photo, photo, add], and a third gives [photo, photo, photo].
                        maxPicInit(maxPicCount);
                        mReleaseTaskAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == CAMERA_RESULT) {
            if (resultCode == RESULT_OK) {
                PicShowInfo picInfo = new PicShowInfo();
                // Reads back the fixed file that the capture intent was told to write.
                picInfo.setFilePath(ImageCompressUtil.getimage(this, "releaseTask", getExternalCacheDir() + "/releaseTask/reTaskTemp.jpg").getPath());
                picInfo.setIsBind(true);
                picShowInfos.add(picInfo);

                maxPicInit(maxPicCount);
                mReleaseTaskAdapter.notifyDataSetChanged();

            }
        }


    }

    /**
     * Deletes the cached file at this position, then removes the entry. maxPicInit brings the
     * "add" cell back. With a limit of 3, deleting one photo from three gives [photo, photo, add].
     */
    @Override
    public void onPhotoDel(int position) {
        //删除缓存文件
        File file = new File(picShowInfos.get(position).getFilePath());
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        picShowInfos.remove(position);
        //重新设置加号位图
        maxPicInit(maxPicCount);
        mReleaseTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, builds the form and posts it. The dialog is dismissed in both
     * callbacks.
     */
    private void getCommit() {
        customProDialog.showProDialog("加载中...");

        AjaxParams params = new AjaxParams();
        try {
            /*
            task_id	Y	String	任务id  这个任务id是 你点击的那个任务的id
            user_task_id	Y	String	用户任务项id 这个任务id是用户受到之后服务器给的用户任务id
            user_id	Y	String	用户id
            task_remark	N	String	任务备注
            check_text_content	N	String	文字验证
             */
            params.put("task_id", task.getTaskNum());
            params.put("user_task_id", task.getReceiveId());
            // The user id is read from shared preferences under "USER_ID", with an empty string if
            // it is absent.
            params.put("user_id", "" + SPUtils.getString(this, "USER_ID", ""));
            params.put("task_remark", etRemark.getText().toString().trim());
            if (!TextUtils.isEmpty(task.getVerify()) && !task.getVerify().equals("undefined")) {
                params.put("check_text_content", etVerifyContent.getText().toString().trim());
            }

            // Existing files are numbered file1, file2, and so on without gaps. Entries [present,
            // missing, present] are sent as file1 and file2.
            int picIndx = 1;
            for (int i = 0; i < picShowInfos.size(); i++) {
                if (picShowInfos.get(i).isBind()) {
                    File file = new File(picShowInfos.get(i).getFilePath());//获取上传图片
                    if (file.exists() && file.isFile()) {
                        params.put("file" + picIndx, file);
                        picIndx++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fh.post(Config.URL_SERVER + "/weixin/antAssist/submitTask", params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The base failure handler runs first, then the progress dialog is closed.
                onBaseFailure(null);
                customProDialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // Logs the decrypted response. A decryption failure is only printed and does
                    // not stop the parsing below.
                    Log.i("------qf s", AES.decrypt(t));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Result 1 marks the task as submitted. Any other result shows the server's
                    // msg. In both cases the screen then closes. If parsing throws, the screen
                    // stays open and only the dialog is dismissed.
                    BaseModel baseModel = fromJosn(t, null, BaseModel.class);
                    if (baseModel.result == 1) {
                        setResult(RESULT_CODE_RELEASE);//提交成功
                    } else {
                        Toast.makeText(ReleaseTaskActivity.this, baseModel.msg, Toast.LENGTH_SHORT).show();
                    }

                    finishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                customProDialog.dismiss();
            }
        });


    }

    /**
     * Shows the poster's avatar, or a default head image when there is no photo URL. It then fills
     * the task fields and parses the task's maximum photo count into maxPicCount.
     */
    private void initView() {
        //头像
        if (!TextUtils.isEmpty(task.getPhotoUrl())) {
            CGlide.loadCircleImage(this, task.getPhotoUrl(), ivPhoto);
        } else {
            CGlide.loadImage(this, R.drawable.default_head_photo, ivPhoto);
        }
        tvUid.setText(task.getUid().trim());
        tvTaskNum.setText(task.getTaskNum().trim());
        tvType.setText(task.getType().trim());
        tvPrice.setText(task.getPrice().trim() + "元");
        tvRemark.setText(task.getRemark().trim());
        tvMaxPicCount.setText("注: 最多可上传" + task.getMaxPiccountid().trim() + "张图片");
        maxPicCount = Integer.valueOf(task.getMaxPiccountid());

        //判断verify是否有值
        if (!TextUtils.isEmpty(task.getVerify()) && !task.getVerify().equals("undefined")) {
            tvVerify.setVisibility(View.VISIBLE);
            tvVerify.setText(task.getVerify());

            tvVerifyTxt.setVisibility(View.VISIBLE);
            etVerifyContent.setVisibility(View.VISIBLE);
            //获取文字验证信息
            etVerifyContent.setText(task.getVerifyContent().equals("undefined") ? "" : task.getVerifyContent());
        } else {
            // With no verification required these widgets are hidden. Submit then skips the text
            // check, and getCommit leaves out check_text_content.
            tvVerify.setVisibility(View.GONE);

            tvVerifyTxt.setVisibility(View.GONE);
            etVerifyContent.setVisibility(View.GONE);
        }

    }

    /**
     * 添加图片验证
     */
    private void picSetChange(String filePath) {
        PicShowInfo picShowInfo = new PicShowInfo();
        picShowInfo.setFilePath(LFormat.compress(this, "releaseTask", filePath));
        picShowInfo.setIsBind(true);
        picShowInfos.add(picShowInfo);
        maxPicInit(maxPicCount);

        mReleaseTaskAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图片最大上传限制
     */
    private void maxPicInit(int maxCount) {
        //移除加号位图
        for (int i = picShowInfos.size() - 1; i >= 0; i--) {
            if (!picShowInfos.get(i).isBind()) {
                picShowInfos.remove(i);
            }
        }
        //数量不超过最大值的处理
        if (picShowInfos.size() < maxCount) {
            //添加加号位图
            if (picShowInfos.size() > 0) {
                if (picShowInfos.get(picShowInfos.size() - 1).isBind()) {
                    PicShowInfo picShowInfo = new PicShowInfo();
                    picShowInfo.setIsBind(false);
                    picShowInfos.add(picShowInfo);
                }
            } else {
                PicShowInfo picShowInfo = new PicShowInfo();
                picShowInfo.setIsBind(false);
                picShowInfos.add(picShowInfo);
            }

        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The grant results follow the request array, CAMERA then WRITE_EXTERNAL_STORAGE. If
        // either was denied, a dialog points the user to the app's permission settings. An empty
        // result array, as from a cancelled request, shows nothing.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length != 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    LFormat.showPermisDialog(this, "在设置-应用-" + getResources().getString(R.string.app_name) + "-权限中开启相机和读写手机存储权限，以正常使用内部功能");
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 设置权限弹出框
     */
    private void showPermisDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        builder.setMessage(msg);
        //设置去设置
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LFormat.goIntentSetting(ReleaseTaskActivity.this);

            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 清空文件夹内的缓存文件
     */
    private void clearFile() {
        // Deletes every regular file in the releaseTask cache folder, which holds the capture temp
        // file and the compressed copies. Subfolders are left alone.
        File dir = new File(getExternalCacheDir() + "/releaseTask/");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists() && files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除缓存文件
        clearFile();
    }

    /**
     * 判断是否已选择图片
     */
    private boolean existPic() {
        // True as soon as one bound entry is found. The "add" cell is ignored.
        for (PicShowInfo picShowInfo : picShowInfos) {
            if (picShowInfo.isBind()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否至少有一张图片路径有效
     */
    private boolean pathEffect() {
        // True as soon as one bound entry points at an existing regular file. Other missing files
        // do not make it false.
        for (PicShowInfo picShowInfo : picShowInfos) {
            if (picShowInfo.isBind()) {
                File file = new File(picShowInfo.getFilePath());
                if (file.exists() && file.isFile()) {
                    return true;
                }
            }
        }
        return false;
    }
}
