/*
 * Base screen for the chat activities. onCreate hides the window title, inflates the layout from
 * layoutXml(), and creates a Gson and a CustomLoading. If initTitleView() returns true, it looks
 * up the title-bar views. Then it calls initView() and calls initTitleView() again. The title-bar
 * setters do nothing unless those views were found. The navigation helpers apply fixed enter and
 * exit animations, and fromJosn decrypts an AES string before parsing it with Gson.
 */
package com.qf.liushuizhang.bf.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.chat.widget.CustomLoading;

import java.lang.reflect.Type;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final int LEFT_BTN_ID = R.id.layout_back;
    protected static final int RIGHT_BTN_ID = R.id.layout_right;
    public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;
    public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;
    public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
    public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;

    private RelativeLayout layoutAll;
    private RelativeLayout layoutBack;
    private RelativeLayout layoutRight;
    private TextView textTitle;
    private TextView textRight;
    private ImageView imageBack;
    private ImageView imageRight;

    private int layoutId;

    protected Gson gson;
    public CustomLoading loading;

    protected abstract int layoutXml();//layout

    protected abstract boolean initTitleView();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏窗口标题
        layoutId = this.layoutXml();

        loading =new CustomLoading(this);
        gson = new Gson();
        // A subclass that returns 0 from layoutXml() stops creation with
        // Resources.NotFoundException.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            throw new Resources.NotFoundException("=====没有找到布局的资源Id:" + layoutId);
        }

        if (initTitleView()) {
            layoutAll = findViewById(R.id.layout_all);
            layoutBack = findViewById(R.id.layout_back);
            imageBack = findViewById(R.id.image_back);
            textTitle = findViewById(R.id.text_title);
            layoutRight = findViewById(R.id.layout_right);
            imageRight = findViewById(R.id.image_right);
            textRight = findViewById(R.id.text_right);
        }

        initView();
        // Subclasses' initTitleView() therefore runs twice, once before and once after initView(),
        // and its result is ignored here. Any side effects in it happen twice.
        initTitleView();

     }

    public void setLeftBtn(View.OnClickListener onClickListener) {
        if (layoutBack != null) {
            layoutBack.setVisibility(View.VISIBLE);
            layoutBack.setOnClickListener(onClickListener);
        }
    }

    /**
     * The argument goes to setBackgroundResource, so it must be a drawable or color resource id,
     * not an ARGB value.
     */
    public void setBgColor(int color) {
        if (layoutAll != null) {
            layoutAll.setBackgroundResource(color);
        }
    }

    public void setViewTitle(String title, View.OnClickListener leftBtnClick) {
        if (textTitle != null) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
            textTitle.setOnClickListener(leftBtnClick);
        }
    }

    public void setViewTitle(String title) {
        if (textTitle != null) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
        }
    }

    public void setRightBtn(int resourceId, View.OnClickListener onClickListener) {
        if (layoutRight != null) {
            layoutRight.setVisibility(View.VISIBLE);
            layoutRight.setOnClickListener(onClickListener);
        }
        if (imageRight != null) {
            imageRight.setImageResource(resourceId);
        }
    }

    public void setRightText(String str, View.OnClickListener onClickListener) {
        if (textRight != null) {
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(str);
            textRight.setOnClickListener(onClickListener);
        }
    }

    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.activity_back_input, R.anim.activity_back_out);

    }

    /**
     * With a null target nothing starts, but the enter animation is still applied.
     */
    public void startToActivity(Class<?> targetActivity) {
        Intent intent = null;
        intent = targetActivity != null ? new Intent(this, targetActivity) : intent;

        if (targetActivity != null && intent != null)
            startActivity(intent);

        overridePendingTransition(R.anim.activity_input, R.anim.activity_out);

    }

    /**
     * 启动一个Activity，并结束当前的Activity
     *
     * @param targetActivity
     */
    public void startToActivityAndFinish(Class<?> targetActivity) {
        Intent intent = null;
        intent = targetActivity != null ? new Intent(this, targetActivity) : intent;

        if (targetActivity != null && intent != null)
            startActivity(intent);

        // Finishes even when targetActivity is null, so the screen closes without opening another.
        finish();

        overridePendingTransition(R.anim.activity_input, R.anim.activity_out);

    }

    public void startActivityForResult(int requestCode, Class<?> targetActivity) {
        Intent intent = null;
        intent = targetActivity != null ? new Intent(this, targetActivity) : intent;

        if (targetActivity != null && intent != null)
            startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.activity_input, R.anim.activity_out);

    }

    /**
     * Empty or null input throws before decryption. The decrypted text is parsed with type when it
     * is non-null, which suits generic types such as lists; otherwise modelClass is used. If both
     * are null, it throws.
     */
    protected <T> T fromJosn(String jsonString, Type type, Class<T> modelClass) throws Exception {
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");

        String AES256Json = AES.decrypt(jsonString);

        if (type != null)
            return gson.fromJson(AES256Json, type);
        else if (modelClass != null)
            return gson.fromJson(AES256Json, modelClass);
        else
            throw new Exception("modelClass is null");

    }


}
