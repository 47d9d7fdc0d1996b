/*
 * Base fragment that loads its data lazily: loadData runs once, and only after the view exists
 * while the fragment is marked visible to the user, whichever of those two events comes last. The
 * title-bar helpers look their views up in the root view passed on each call rather than caching
 * them up front. startToActivity mirrors the activity version with the same enter animations.
 * fromJosn parses JSON with the shared Gson, preferring a full Type over a plain class.
 */
package com.qf.liushuizhang.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.view.CustomLoading;

import java.lang.reflect.Type;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;

    public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;

    public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;

    public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;

    protected static final int LEFT_BTN_ID = R.id.layout_back;

    protected static final int TITLE_ID = R.id.text_title;

    protected static final int RIGHT_TEXT_ID = R.id.text_right;

    protected static final int RIGHT_BTN_ID = R.id.layout_right;

    private RelativeLayout layoutAll;

    private RelativeLayout layoutBack;

    private ImageView imageBack;

    private TextView textTitle;

    private RelativeLayout layoutRight;

    private ImageView imageRight;

    private TextView text_image;

    private TextView textRight;

    protected Gson gson = new Gson();

    public CustomLoading loading;

    /**
     * isInit becomes true once the view exists; isLoad becomes true once loadData has run and is
     * never reset, so loading happens at most once per fragment object.
     */
    private boolean isInit = false;
    private boolean isLoad = false;

    public abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new CustomLoading(getActivity());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Trace in a pager: if setUserVisibleHint(true) arrives before the view exists, it skips
        // because isInit is false, and this method then loads; if the view exists first while
        // hidden, the load waits for a later setUserVisibleHint(true).
        isInit = true;

        /**初始化的时候去加载数据**/
        if (!isLoad&&getUserVisibleHint()) {
            isLoad = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions are needed: visible now, not loaded yet, and the view already
        // created so loadData can touch it.
        if (isVisibleToUser&&!isLoad&&isInit) {
            isLoad = true;
            loadData();
        }
    }

    /**
     * The title-bar helpers need the ids in the given view; a missing id makes findViewById return
     * null and the next call throws NullPointerException.
     */
    public void setLeftBtn(View v, View.OnClickListener leftBtnClick) {
        layoutBack = v.findViewById(R.id.layout_back);
        layoutBack.setVisibility(View.VISIBLE);
        layoutBack.setOnClickListener(leftBtnClick);

    }

    public void setBgColor(View v, int colorId) {
        layoutAll = v.findViewById(R.id.layout_all);
        layoutAll.setBackgroundResource(colorId);

    }

    public void setViewTitle(View v, String content, View.OnClickListener onClick) {
        textTitle = v.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(content);
        textTitle.setOnClickListener(onClick);

    }

    public void setViewTitle(View v, String content) {
        textTitle = v.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(content);

    }

    /**
     * color is a color value passed straight to setTextColor, not a color resource id.
     */
    public void setViewTitle(View v, String content, int color) {
        textTitle = v.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(content);
        textTitle.setTextColor(color);
    }

    public void setRightBtn(View v, int rightImageId, View.OnClickListener rightBtnClick) {

        layoutRight = v.findViewById(R.id.layout_right);
        imageRight = v.findViewById(R.id.image_right);

        layoutRight.setVisibility(View.VISIBLE);
        layoutRight.setOnClickListener(rightBtnClick);

        imageRight.setImageResource(rightImageId);

    }

    /**
     * Same as the image-only variant, but also shows the text_image label under the right button
     * with rightText.
     */
    public void setRightBtn(View v, int rightImageId, String rightText, View.OnClickListener rightBtnClick) {

        layoutRight = v.findViewById(R.id.layout_right);
        imageRight = v.findViewById(R.id.image_right);
        text_image = v.findViewById(R.id.text_image);

        layoutRight.setVisibility(View.VISIBLE);
        text_image.setVisibility(View.VISIBLE);
        layoutRight.setOnClickListener(rightBtnClick);

        imageRight.setImageResource(rightImageId);

        text_image.setText(rightText);

    }

    public void setRightText(View v, String rightText, View.OnClickListener rightBtnClick) {

        textRight = v.findViewById(R.id.text_right);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText(rightText);
        textRight.setOnClickListener(rightBtnClick);

    }

    public void startToActivity(Class<?> toClass) {
        Intent intent = toClass != null ? new Intent(getActivity(), toClass) : null;
        if (toClass != null && intent != null) {
            startActivity(intent);
        }
        // getActivity() is null when the fragment is detached, so this requires the fragment to be
        // attached.
        getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * A non-null type wins, e.g. a generic list Type; modelClass is used only when type is null.
     * Both null, or an empty string, throw. Gson errors propagate to the caller.
     */
    protected <T> T fromJosn(String jsonString, Type type, Class<T> modelClass)
            throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        if (type != null) {
            return gson.fromJson(jsonString, type);
        }
        if (modelClass == null) {
            throw new Exception("modelClass is null");
        }
        return gson.fromJson(jsonString, modelClass);
    }
}
