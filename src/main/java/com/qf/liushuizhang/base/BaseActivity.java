/*
 * Base screen class for the app's activities. onCreate removes the window title, builds the
 * loading and dialog helpers and an HTTP client, inflates the layout id that the subclass returns,
 * and binds the shared title-bar views only if initTitleView returns true; then it calls initView.
 * The title-bar setters do nothing while those views are unbound. The navigation helpers pair each
 * start or finish with fixed slide animations. postDataTask sends a JSON string, AES-encrypted, as
 * the single form field "para" to Config.BASE_URL.
 */
package com.qf.liushuizhang.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.view.CustomDialog;
import com.qf.liushuizhang.bf.view.CustomProDialog;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.view.CustomLoading;

import java.io.Serializable;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;

    public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;

    public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;

    public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;

    protected static final int LEFT_BTN_ID = R.id.layout_back;

    protected static final int TITLE_ID = R.id.text_title;

    protected static final int RIGHT_TEXT_ID = R.id.text_right;

    protected static final int RIGHT_BTN_ID = R.id.layout_right;


    /**
     * The title-bar views below are looked up in onCreate only when initTitleView returns true, so
     * they stay null for screens without the shared bar.
     */
    private RelativeLayout layoutAll;

    private RelativeLayout layoutBack;

    private ImageView imageBack;

    private TextView textTitle;

    private RelativeLayout layoutRight;

    private ImageView imageRight;

    private TextView textRight;

    protected Gson gson;

    //自定义加载中控件
    public CustomLoading loading;

    //自定义提示框
    public CustomDialog customDialog;

    //自定义进度条提示框
    public CustomProDialog customProDialog;

    private int layoutId; // 布局资源id

    private FinalHttp fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which is why the window feature is
        // set before the layout is attached.
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉Activity上面的标题和工具栏

        loading = new CustomLoading(this);
        // The dialog style is resolved by name at runtime; getIdentifier yields 0 if no style
        // named "MyDialog" exists in this package.
        customDialog = new CustomDialog(this, getResources().getIdentifier("MyDialog", "style", getPackageName()));
        customProDialog = new CustomProDialog(this, getResources().getIdentifier("MyDialog", "style", getPackageName()));

        fh = new FinalHttp();

        layoutId = layoutXml();
        // A subclass returning 0 from layoutXml means it has no layout, so creation aborts with an
        // exception instead of showing an empty screen.
        if (layoutId == 0) {
            throw new Resources.NotFoundException("=====没有找到布局的资源Id:" + layoutId);
        } else {
            setContentView(layoutId); // 关联布局
            //初始化标题
            if (initTitleView()) {
                // These ids must exist in the subclass layout when initTitleView returns true;
                // findViewById leaves a field null for any id it cannot find.
                layoutAll = findViewById(R.id.layout_all);

                layoutBack = findViewById(R.id.layout_back);
                imageBack = findViewById(R.id.image_back);
                textTitle = findViewById(R.id.text_title);

                layoutRight = findViewById(R.id.layout_right);
                imageRight = findViewById(R.id.image_right);
                textRight = findViewById(R.id.text_right);
            }
            initView();
            initTitleView();
        }
    }

    //是否初始化标题栏
    protected abstract boolean initTitleView();

    //设置布局
    protected abstract int layoutXml();

    //实例化控件对象
    protected abstract void initView();

    //设置返回按钮的点击方法
    public void setLeftBtn(View.OnClickListener leftBtnClick) {
        // layoutBack is non-null only when the title bar was bound in onCreate, so this call is
        // silently ignored on screens without it.
        if (layoutBack != null) {
            layoutBack.setVisibility(View.VISIBLE);
            layoutBack.setOnClickListener(leftBtnClick);

        }
    }

    //设置标题背景方法
    public void setBgColor(int colorId) {
        if (layoutAll != null) {
            layoutAll.setBackgroundResource(colorId);
        }
    }

    //设置标题字体方法和点击方法
    public void setViewTitle(String content, View.OnClickListener onClick) {
        if (textTitle != null) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(content);
            textTitle.setOnClickListener(onClick);
        }
    }

    //设置标题字体方法，没有点击事件
    public void setViewTitle(String content) {
        if (textTitle != null) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(content);
        }
    }

    //设置右边图片按钮的图片方法和点击方法
    public void setRightBtn(int rightImageId, View.OnClickListener rightBtnClick) {
        // The container and the icon are checked separately, so a layout with only one of them
        // still gets the part it has.
        if (layoutRight != null) {
            layoutRight.setVisibility(View.VISIBLE);
            layoutRight.setOnClickListener(rightBtnClick);
        }
        if (imageRight != null) {
            imageRight.setImageResource(rightImageId);
        }
    }

    //设置右边文字按钮方法和点击方法
    public void setRightText(String rightText, View.OnClickListener rightBtnClick) {
        if (textRight != null) {
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(rightText);
            textRight.setOnClickListener(rightBtnClick);
        }
    }

    //关闭当前Activity
    public void finishActivity() {
        finish();
        overridePendingTransition(DEFAULT_BACK_ENTER_ANIM, DEFAULT_BACK_EXIT_ANIM);
    }

    //传activity名实现跳转
    public void startToActivity(Class<?> toClass) {
        // With a null class no Intent is built and nothing starts, but the enter animation below
        // is still applied.
        Intent intent = toClass != null ? new Intent(this, toClass) : null;
        if (toClass != null && intent != null) {
            startActivity(intent);
        }
        // overridePendingTransition must follow startActivity or finish to replace the default
        // transition for that change.
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    //传activity名实现跳转，并关闭当前activity
    public void startToActivityAndFinish(Class<?> toClass) {
        Intent intent = toClass != null ? new Intent(this, toClass) : null;
        if (toClass != null && intent != null) {
            startActivity(intent);
        }
        // finish is called after startActivity, so the new screen is already launching when this
        // one closes; the animation then covers both.
        finish();
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    //使用startActivityForResult方法实现跳转
    public void startActivityForResult(int requestCode, Class<?> toClass) {
        Intent intent = toClass != null ? new Intent(this, toClass) : null;
        if (toClass != null && intent != null) {
            startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    //使用startActivityForResult方法实现跳转，带参数
    public void startActivityForResult(int requestCode, Class<?> toClass, boolean isFinish, Map<String, Object> map) {
        Intent intent = toClass != null ? new Intent(this, toClass) : null;
        // Every map value is cast to Serializable, so a value that is not Serializable throws
        // ClassCastException; null values pass the cast.
        if (intent != null && map != null && map.size() > 0) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (toClass != null && intent != null) {
            startActivityForResult(intent, requestCode);
        }
        // When isFinish is true this screen closes right after launching the target, so its
        // onActivityResult will not receive the reply.
        if (isFinish) {
            finish();
        }
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * 以post的方式访问网络
     */
    protected void postDataTask(String paramJsons, AjaxCallBack<String> ajaxCallBack) {
        // fh is created in onCreate, so this must not be called before the activity is created.
        fh.post(Config.BASE_URL, getAjaxParams(paramJsons), ajaxCallBack);
    }

    public AjaxParams getAjaxParams(String paramJson) {
        AjaxParams params = new AjaxParams();
        try {
            // If encryption throws, the error is only printed and the params come back without
            // "para", so the request is still sent with no payload.
            params.put("para", AES.encrypt(paramJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
