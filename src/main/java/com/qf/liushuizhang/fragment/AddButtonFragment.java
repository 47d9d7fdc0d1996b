/*
 * Builds a form for creating a custom button from a title, one of four button styles and a picked
 * image, then uploads them as a multipart request. Tapping a style image marks it with its check
 * box and sets the type code. For three of the styles it also opens a dialog whose confirm
 * callback stores the default sum, and for the bill style the state as well. The image row asks
 * for storage permissions, then opens the Matisse picker, and onActivityResult keeps the chosen
 * file. Saving checks the title and file, posts every field, and on a 200 reply broadcasts an
 * EventBus event.
 */
package com.qf.liushuizhang.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseFragment;
import com.qf.liushuizhang.bf.utils.LFormat;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.glide.CGlide;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.GifSizeFilter;
import com.qf.liushuizhang.utils.Glide4Engine;
import com.qf.liushuizhang.utils.SPUtils;
import com.qf.liushuizhang.view.HintStyleDialog;
import com.qf.liushuizhang.view.HintSumDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fragment is itself the click listener for its controls, and onClick dispatches on the view
 * id, so every view wired to it needs a case there.
 */
public class AddButtonFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    /**
     * Hint text, cleared once an image has been picked.
     */
    private TextView tvSelectImage;
    /**
     * Shows the picked image cropped to a circle.
     */
    private ImageView ivSelectImage;
    private EditText et_add_button_title;
    private RelativeLayout rlButtonType;
    private RelativeLayout rlImageType;
    private LinearLayout llButtonType;
    /**
     * Each style has four views: the image that is tapped, a check box used only as a visible
     * selection mark, a label, and a text showing the chosen default value.
     */
    private ImageView ivBtnStyle1;
    private CheckBox cbSelectType1;
    private TextView tvType1;
    private TextView tvDefault1;
    private ImageView ivBtnStyle2;
    private CheckBox cbSelectType2;
    private TextView tvType2;
    private TextView tvDefault2;
    private ImageView ivBtnStyle3;
    private CheckBox cbSelectType3;
    private TextView tvType3;
    private TextView tvDefault3;
    private ImageView ivBtnStyle4;
    private CheckBox cbSelectType4;
    private TextView tvType4;
    private TextView tvDefault4;
    private String title;
    /**
     * Type code sent to the server. It starts at "1" to match the first style being marked in
     * findViewById. The mapping is not positional: style 3 sends "4" and style 4 sends "3".
     */
    private String type = "1";
    /**
     * Default value sent as sum. Dialog confirms replace it, and style 3 clears it to an empty
     * string.
     */
    private String sum = "100";

    /**
     * State sent with the request. Only the bill-style dialog sets it, to its numeric choice, and
     * style 3 clears it.
     */
    private String state = "0";
    /**
     * Sent as the picture field; no code here changes it.
     */
    private String picture = "4";
    /**
     * Request code passed to Matisse forResult and checked again in onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE = 0;
    /**
     * Stays null until onActivityResult stores a pick, and save refuses to upload while it is
     * null.
     */
    private File file;// 按钮图片文件

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, so the root's layout_ attributes are not applied.
        mView = inflater.inflate(R.layout.layout_add_button, null);
        ButterKnife.bind(this, mView);
        setViewTitle(mView, "创建按钮");
        // Passes this fragment as the listener for the save text, so saving is handled inside
        // onClick.
        setRightText(mView, "保存", this);
        // Must run after inflation, since every lookup goes through mView.
        findViewById();
        return mView;
    }

    /**
     * Only the image row and the four style images get the click listener; check boxes and labels
     * do not react to taps.
     */
    private void findViewById() {
        et_add_button_title = mView.findViewById(R.id.et_add_button_title);
        rlImageType = mView.findViewById(R.id.rl_image_type);
        tvSelectImage = mView.findViewById(R.id.tv_select_image);
        ivSelectImage = mView.findViewById(R.id.iv_select_image);
        rlButtonType = mView.findViewById(R.id.rl_button_type);
        llButtonType = mView.findViewById(R.id.ll_button_type);
        ivBtnStyle1 = mView.findViewById(R.id.iv_btn_style1);
        cbSelectType1 = mView.findViewById(R.id.cb_select_type1);
        tvType1 = mView.findViewById(R.id.tv_type1);
        tvDefault1 = mView.findViewById(R.id.tv_default1);
        ivBtnStyle2 = mView.findViewById(R.id.iv_btn_style2);
        cbSelectType2 = mView.findViewById(R.id.cb_select_type2);
        tvType2 = mView.findViewById(R.id.tv_type2);
        tvDefault2 = mView.findViewById(R.id.tv_default2);
        ivBtnStyle3 = mView.findViewById(R.id.iv_btn_style3);
        cbSelectType3 = mView.findViewById(R.id.cb_select_type3);
        tvType3 = mView.findViewById(R.id.tv_type3);
        tvDefault3 = mView.findViewById(R.id.tv_default3);
        ivBtnStyle4 = mView.findViewById(R.id.iv_btn_style4);
        cbSelectType4 = mView.findViewById(R.id.cb_select_type4);
        tvType4 = mView.findViewById(R.id.tv_type4);
        tvDefault4 = mView.findViewById(R.id.tv_default4);

        rlImageType.setOnClickListener(this);
        ivBtnStyle1.setOnClickListener(this);
        ivBtnStyle2.setOnClickListener(this);
        ivBtnStyle3.setOnClickListener(this);
        ivBtnStyle4.setOnClickListener(this);
        // Marks style 1 as selected at start, in step with the default type "1".
        cbSelectType1.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Each style case shows its own check box and hides the other three, so after a tap only
        // that style appears selected.
        switch (v.getId()) {
            case R.id.iv_btn_style1:
                cbSelectType1.setVisibility(View.VISIBLE);
                cbSelectType2.setVisibility(View.GONE);
                cbSelectType3.setVisibility(View.GONE);
                cbSelectType4.setVisibility(View.GONE);
                type = "1";
                // The type is set before the dialog opens, so cancelling keeps style 1 selected
                // with whatever sum was stored before.
                final HintSumDialog dialogAdd = new HintSumDialog(getActivity());
                dialogAdd.setTxtTitle(Html.fromHtml("创建 <font color='#FFFF00'>计数加1</font> 按钮"));
                dialogAdd.setCancelBtn("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogAdd.dismiss();
                    }
                });
                dialogAdd.setOkBtn("确认", new HintSumDialog.OnOkBtnClick() {
                    @Override
                    public void onBtnClick(String sum) {
                        // On confirm only this style's default label is shown. For example,
                        // entering 5 shows "默认 5" and sends sum "5".
                        tvDefault1.setVisibility(View.VISIBLE);
                        tvDefault2.setVisibility(View.GONE);
                        tvDefault3.setVisibility(View.GONE);
                        tvDefault4.setVisibility(View.GONE);
                        tvDefault1.setText("默认 " + sum);
                        // Qualified with the outer class because the callback's parameter shadows
                        // the field.
                        AddButtonFragment.this.sum = sum;
                        dialogAdd.dismiss();
                    }
                });
                dialogAdd.show();
                break;
            case R.id.iv_btn_style2:
                type = "2";
                cbSelectType1.setVisibility(View.GONE);
                cbSelectType2.setVisibility(View.VISIBLE);
                cbSelectType3.setVisibility(View.GONE);
                cbSelectType4.setVisibility(View.GONE);
                final HintSumDialog dialogSubtract = new HintSumDialog(getActivity());
                dialogSubtract.setTxtTitle(Html.fromHtml("创建 <font color='#FFFF00'>计数减1</font> 按钮"));
                dialogSubtract.setCancelBtn("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Unlike style 1, cancelling here hides every default label, while sum and
                        // state keep their earlier values.
                        tvDefault1.setVisibility(View.GONE);
                        tvDefault2.setVisibility(View.GONE);
                        tvDefault3.setVisibility(View.GONE);
                        tvDefault4.setVisibility(View.GONE);
                        dialogSubtract.dismiss();
                    }
                });
                dialogSubtract.setOkBtn("确认", new HintSumDialog.OnOkBtnClick() {
                    @Override
                    public void onBtnClick(String sum) {
                        tvDefault1.setVisibility(View.GONE);
                        tvDefault2.setVisibility(View.VISIBLE);
                        tvDefault3.setVisibility(View.GONE);
                        tvDefault4.setVisibility(View.GONE);
                        tvDefault2.setText("默认 " + sum);
                        AddButtonFragment.this.sum = sum;
                        dialogSubtract.dismiss();
                    }

                });
                dialogSubtract.show();
                break;
            case R.id.iv_btn_style3:
                // This style opens no dialog. Sum and state are cleared to empty strings and are
                // sent that way unless a later dialog confirm sets them.
                sum = "";
                state = "";
                type = "4";
                cbSelectType1.setVisibility(View.GONE);
                cbSelectType2.setVisibility(View.GONE);
                cbSelectType3.setVisibility(View.VISIBLE);
                cbSelectType4.setVisibility(View.GONE);
                break;
            case R.id.iv_btn_style4:
                // Bill style, whose dialog returns an amount string and an int choice.
                type = "3";
                cbSelectType1.setVisibility(View.GONE);
                cbSelectType2.setVisibility(View.GONE);
                cbSelectType3.setVisibility(View.GONE);
                cbSelectType4.setVisibility(View.VISIBLE);
                final HintStyleDialog styleDialog = new HintStyleDialog(getActivity());
                styleDialog.setTxtTitle(Html.fromHtml("创建 <font color='#FFFF00'>收支账单</font> 按钮"));
                styleDialog.setCancelBtn("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        tvDefault1.setVisibility(View.GONE);
                        tvDefault2.setVisibility(View.GONE);
                        tvDefault3.setVisibility(View.GONE);
                        tvDefault4.setVisibility(View.GONE);
                        styleDialog.dismiss();
                    }
                });
                styleDialog.setOkBtn("确认", new HintStyleDialog.OnRadioAndEdit() {
                    @Override
                    public void click(String money, int choice) {
                        tvDefault1.setVisibility(View.GONE);
                        tvDefault2.setVisibility(View.GONE);
                        tvDefault3.setVisibility(View.GONE);
                        tvDefault4.setVisibility(View.VISIBLE);
                        // An empty amount becomes "0", so neither the label nor the sum is blank
                        // for this style.
                        if (money.equals("")) {
                            money = "0";
                        }
                        tvDefault4.setText("默认 " + money);
                        // The int choice becomes the state string; for example, choice 1 sends
                        // "1".
                        state = choice + "";
                        sum = money;
                        styleDialog.dismiss();
                    }
                });
                styleDialog.show();
                break;
            case R.id.rl_image_type:
                // Runtime permission checks exist only from Android M; on older versions storage
                // access is granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 缺少存储权限时先申请，结果在 onRequestPermissionsResult 中处理
                        requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 22);
                        // Returns without opening the picker. After granting, the user must tap
                        // the row again, because the result handler does not reopen it.
                        return;
                    }
                }
                // Opens a single-image picker whose result comes back to onActivityResult with
                // REQUEST_CODE_CHOOSE.
                Matisse.from(this)
                        .choose(MimeType.ofImage()) // 仅图片
                        .countable(true)    //true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)    //只显示一种媒体类型
                        .captureStrategy(
                                new CaptureStrategy(true, "com.qf.badminton.fileprovider"))    //拍照时通过 FileProvider 保存文件
                        .maxSelectable(1)    //最多选择一张
                        .addFilter(new GifSizeFilter(100, 100, 5 * 1024 * 1024)) //gif 限制：最小 100*100，最大 5MB
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))    //选择页面中图片的预期大小
                        .restrictOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)    //屏幕的方向
                        .thumbnailScale(0.85f)    //缩小系数
                        .imageEngine(new Glide4Engine())    //图片加载引擎
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.text_right:
                // Save checks that the title is non-empty and then that an image was picked, in
                // that order, so only the first missing item is reported.
                title = et_add_button_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getActivity(), "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (file == null) {
                    Toast.makeText(getActivity(), "请选择按钮图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Form fields travel as a string map; userid comes from preferences and is an
                    // empty string if none is stored.
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", SPUtils.getString(getActivity(), "USER_ID", ""));
                    map.put("type", type);
                    map.put("title", title);
                    map.put("sum", sum);
                    map.put("state", state);
                    map.put("picture", picture);

                    // The file body carries no media type, and the part is named image with the
                    // file's own name.
                    RequestBody requestBody = RequestBody.create(null, file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

                    LoadNet.addButtonDiy(map, body, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply is parsed as BaseBean, and its message is shown whatever
                            // the code.
                            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);

                            // Only code 200 broadcasts an EventBusBean with flag 10001, so
                            // subscribers hear of a created button only on success.
                            if (baseBean.getCode() == 200) {
                                // 创建成功后发送事件通知
                                EventBusBean eventBusBean = new EventBusBean();
                                eventBusBean.setFlag(10001);
                                EventBus.getDefault().post(eventBusBean);
                            }
                            Toast.makeText(getActivity(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Failures add nothing here beyond whatever OnSuccessAndFaultSub does
                        // itself.
                        @Override
                        public void onFault(String errorMsg) {

                        }
                    }, getActivity(), true));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving any earlier file in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            List<String> path = Matisse.obtainPathResult(data);
            // With maxSelectable(1) the first path is the only pick, and a new pick replaces the
            // earlier file.
            file = new File(path.get(0));
            CGlide.loadCircleImage(getActivity(), path.get(0), ivSelectImage);
            // Clears the hint now that the image shows the choice.
            tvSelectImage.setText("");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 22 is the code used by the image row's permission request.
        if (requestCode == 22) {
            // Results follow the request order, write then read. An empty array, as for an
            // interrupted request, shows nothing; if either permission is denied, a dialog points
            // the user to the system settings.
            if (grantResults.length != 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                LFormat.showPermisDialog(getActivity(), "在设置-应用-" + getResources().getString(R.string.app_name) + "-权限中开启读写手机存储权限，以正常使用内部功能");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView.
        ButterKnife.unbind(this);
    }
}
