/*
 * Inflates a layout holding a name label and four corner labels into this RelativeLayout, and lets
 * the whole group be dragged by touching the name label. The label's touch listener moves the
 * layout by the finger's raw delta. It clamps the move to the screen size read at construction and
 * writes the position through SPUtils on every move. The label's click listener toggles the corner
 * labels. isClick is the shared state: the click listener, hideAll and every corner click reset
 * it. A corner tap forwards to the OnClick callback given to setOnClick.
 */
package com.qf.liushuizhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.utils.DisplayUtil;
import com.qf.liushuizhang.utils.SPUtils;

/**
 * Floating button that can be dragged around the screen. Tapping its name toggles four corner
 * items that slide out from it. Each drag step stores the new position under keyX and keyY.
 */
public class DragFloatActionButton extends RelativeLayout {
    private int statusHeight;//状态栏高度
    private int virtualHeight;//虚拟按键高度
    private int lastX;//上一次点击位置x
    private int lastY;//上一次点击位置y
    private int screenWidth; // 屏幕宽
    private int screenWidthHalf; // 屏幕宽的一半
    private int screenHeight; // 屏幕高
    private boolean isDrag = false;//判断是否是拖曳
    private TextView tv_name;
    private TextView tv_top_left;
    private TextView tv_top_right;
    private TextView tv_bottom_left;
    private TextView tv_bottom_right;
    private Context mContext;

    public boolean isClick = true;//是否是点击事件
    /**
     * Preference keys passed to SPUtils.setFloat on each move; they stay null when the
     * two-argument constructor is used.
     */
    private String keyX;
    private String keyY;

    /**
     * Only the three-argument constructor sets keyX and keyY, which the drag code uses to store
     * the position.
     */
    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DragFloatActionButton(Context context, String keyX, String keyY) {
        super(context, null);
        this.mContext = context;
        this.keyX = keyX;
        this.keyY = keyY;
        init();
    }

    public void setOnClick(OnClick click) {
        this.click = click;
    }


    /**
     * Screen size, status bar and virtual bar heights are read once here, so the drag limits keep
     * these values for the life of the view.
     */
    private void init() {
        screenWidth = DisplayUtil.getScreenW(getContext());
        screenWidthHalf = screenWidth / 2;
        screenHeight = DisplayUtil.getScreenH(getContext());
        statusHeight = DisplayUtil.getStatusHeight(getContext());
        virtualHeight = DisplayUtil.getVirtualBarHeight(getContext());
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied; addView then gives it the RelativeLayout default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_button, null);
        tv_name = view.findViewById(R.id.tv_name);
        tv_top_left = view.findViewById(R.id.tv_top_left);
        tv_top_right = view.findViewById(R.id.tv_top_right);
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left);
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right);

        addView(view);
        listener();
    }

    /**
     * 隐藏全部
     */
    public void hideAll() {
        // The next tap on the name shows the items again.
        isClick = true;
        tv_top_left.setVisibility(GONE);
        tv_top_right.setVisibility(GONE);
        tv_bottom_left.setVisibility(GONE);
        tv_bottom_right.setVisibility(GONE);
    }

    private void listener() {
        tv_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick true means the corner items are hidden, so this tap shows and animates
                // them.
                if (isClick) {
                    tv_top_left.setVisibility(VISIBLE);
                    tv_top_right.setVisibility(VISIBLE);
                    tv_bottom_left.setVisibility(VISIBLE);
                    tv_bottom_right.setVisibility(VISIBLE);

                    // Each item starts offset so that its center sits on the name's center, then
                    // slides back to its own place. For example, with the name at x=100 and width
                    // 60 (center 130) and the item at x=0 and width 40 (center 20), fromXDelta is
                    // 110, so the item begins 110 px to the right and ends at delta 0.
                    Animation topLeftAnim = new TranslateAnimation(tv_name.getX() + tv_name.getWidth() / 2 - (tv_top_left.getX() + tv_top_left.getWidth() / 2), 0, tv_name.getY() + tv_name.getHeight() / 2 - (tv_top_left.getY() + tv_top_left.getHeight() / 2), 0);
                    // With fillAfter false, the item is drawn at its own layout position once the
                    // 300 ms slide ends.
                    topLeftAnim.setFillAfter(false);
                    topLeftAnim.setDuration(300);
                    tv_top_left.setAnimation(topLeftAnim);

                    Animation topRightAnim = new TranslateAnimation(tv_name.getX() + tv_name.getWidth() / 2 - (tv_top_right.getX() + tv_top_right.getWidth() / 2), 0, tv_name.getY() + tv_name.getHeight() / 2 - (tv_top_right.getY() + tv_top_right.getHeight() / 2), 0);
                    topRightAnim.setFillAfter(false);
                    topRightAnim.setDuration(300);
                    tv_top_right.setAnimation(topRightAnim);

                    Animation bottomLeftAnim = new TranslateAnimation(tv_name.getX() + tv_name.getWidth() / 2 - (tv_bottom_left.getX() + tv_bottom_left.getWidth() / 2), 0, tv_name.getY() + tv_name.getHeight() / 2 - (tv_bottom_left.getY() + tv_bottom_left.getHeight() / 2), 0);
                    bottomLeftAnim.setFillAfter(false);
                    bottomLeftAnim.setDuration(300);
                    tv_bottom_left.setAnimation(bottomLeftAnim);

                    Animation bottomRightAnim = new TranslateAnimation(tv_name.getX() + tv_name.getWidth() / 2 - (tv_bottom_right.getX() + tv_bottom_right.getWidth() / 2), 0, tv_name.getY() + tv_name.getHeight() / 2 - (tv_bottom_right.getY() + tv_bottom_right.getHeight() / 2), 0);
                    bottomRightAnim.setFillAfter(false);
                    bottomRightAnim.setDuration(300);
                    tv_bottom_right.setAnimation(bottomRightAnim);
                    // The next tap on the name takes the else branch and hides the items.
                    isClick = false;
                } else {
                    isClick = true;
                    // GONE here, unlike the corner clicks, which use INVISIBLE.
                    tv_top_left.setVisibility(GONE);
                    tv_top_right.setVisibility(GONE);
                    tv_bottom_left.setVisibility(GONE);
                    tv_bottom_right.setVisibility(GONE);
                }


            }
        });

        tv_name.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                // Runs on every touch event, so this layout is moved to the end of its parent's
                // child order and drawn over its siblings while it is dragged.
                bringToFront();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = false;
                        // Keeps a parent such as a scrolling container from taking over the
                        // gesture once the finger moves.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger, which would shift any coordinates relative to the view.
                        lastX = rawX;
                        lastY = rawY;
                        Log.e("down---->", "getX=" + getX() + "；screenWidthHalf=" + screenWidthHalf);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isDrag = true;
                        // The delta is taken from the previous event, not from ACTION_DOWN, which
                        // is why lastX and lastY are updated after each move.
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int distance = (int) Math.sqrt(dx * dx + dy * dy);
                        Log.e("distance---->", "" + distance);
                        float x = getX() + dx;
                        float y = getY() + dy;
                        //检测是否到达边缘 左上右下
                        x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;
                        y = y < 0 ? 0 : y;
                        // Bottom limit, for example 1920 - 60 - 200 = 1660 for a 1920 px screen, a
                        // 60 px status bar and a 200 px tall view; the virtual bar height is not
                        // subtracted.
                        if (y > screenHeight - statusHeight - getHeight()) {
                            y = screenHeight - statusHeight - getHeight();
                        }
                        setX(x);
                        setY(y);
                        lastX = rawX;
                        lastY = rawY;
                        Log.e("move---->", "getX=" + getX() + "；screenWidthHalf=" + screenWidthHalf + " " + isDrag + "" + "  statusHeight=" + statusHeight + " " + "virtualHeight" + virtualHeight + " screenHeight" + screenHeight + "  getHeight=" + getHeight() + " y" + y);

                        //保存位置
                        SPUtils.setFloat(mContext, keyX, getX());
                        // getX and getY are read after setX and setY, so the stored values are the
                        // clamped ones.
                        SPUtils.setFloat(mContext, keyY, getY());
                        break;
                    // Nothing changes on ACTION_UP, and isDrag keeps its value until the next
                    // ACTION_DOWN, which decides the return below.
                    case MotionEvent.ACTION_UP:
                        Log.e("up---->", "" + isDrag);

                        break;
                }
                // Returning false lets the label's own onTouchEvent see ACTION_DOWN. Once any
                // ACTION_MOVE has happened, true is returned, so the label never sees the
                // ACTION_UP and its click listener does not fire. A tap with no move returns false
                // throughout, so the click toggles the items.
                return isDrag;
            }
        });

        tv_top_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClick must be called before the items can be tapped. The items become
                // INVISIBLE rather than GONE, and the next tap on the name shows them again.
                click.leftTop();
                isClick = true;
                tv_top_left.setVisibility(View.INVISIBLE);
                tv_top_right.setVisibility(View.INVISIBLE);
                tv_bottom_left.setVisibility(View.INVISIBLE);
                tv_bottom_right.setVisibility(View.INVISIBLE);
            }
        });

        tv_top_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the top-left item, except that it forwards to rightTop.
                click.rightTop();
                isClick = true;
                tv_top_left.setVisibility(View.INVISIBLE);
                tv_top_right.setVisibility(View.INVISIBLE);
                tv_bottom_left.setVisibility(View.INVISIBLE);
                tv_bottom_right.setVisibility(View.INVISIBLE);
            }
        });

        tv_bottom_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.leftBottom();
                isClick = true;
                tv_top_left.setVisibility(View.INVISIBLE);
                tv_top_right.setVisibility(View.INVISIBLE);
                tv_bottom_left.setVisibility(View.INVISIBLE);
                tv_bottom_right.setVisibility(View.INVISIBLE);
            }
        });

        tv_bottom_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.rightBottom();
                isClick = true;
                tv_top_left.setVisibility(View.INVISIBLE);
                tv_top_right.setVisibility(View.INVISIBLE);
                tv_bottom_left.setVisibility(View.INVISIBLE);
                tv_bottom_right.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sets the text of the label that serves as both the drag handle and the toggle.
     */
    public void setName(String name) {
        tv_name.setText(name);
    }

    /**
     * Stays null until setOnClick is called or the field is assigned directly.
     */
    public OnClick click;

    /**
     * One callback per corner item, each called before all four items are hidden.
     */
    public interface OnClick {
        //左上
        void leftTop();
        //右上
        void rightTop();
        //左下
        void leftBottom();
        //右下
        void rightBottom();
    }
}
