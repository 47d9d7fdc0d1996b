/*
 * Bottom share sheet built as a full-width PopupWindow over a dimmed backdrop, with two share
 * targets and a cancel entry. The panel slides in when constructed. Every close path (outside tap,
 * target tap, cancel) goes through cancle(), which plays the slide-out animation and dismisses
 * only when it ends. setmOnSelectClickListener must be called before a share target is tapped,
 * because their handlers call the listener directly.
 */
package com.qf.liushuizhang.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;

public class ShareWxPopupwindow extends PopupWindow {
    private View mMenuView;
    private LinearLayout layout_type;
    private Context context;
    private OnSelectClickListener mOnSelectClickListener;

    public ShareWxPopupwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.custom_popup_share, null);
        layout_type = mMenuView.findViewById(R.id.layout_type);
        // Starts the entry animation at construction time, before the popup is shown.
        layout_type.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touches and key events in its own window.
        this.setFocusable(true);
        // ARGB colour with alpha 0xb0 over black, dimming whatever lies behind the sheet.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // On release, a touch above the panel's top edge closes the sheet. For example, with a top
        // of 800, releasing at y=300 cancels and releasing at y=900 does not. Returning true
        // consumes all touches on the root.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = layout_type.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        cancle();
                    }
                }
                return true;
            }
        });
        RelativeLayout rl_wechat = mMenuView
                .findViewById(R.id.rl_wechat);
        rl_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Notifies the listener first, then plays the closing animation.
                mOnSelectClickListener.onWxFriend();
                cancle();
            }
        });
        RelativeLayout rl_wechatmoments = mMenuView
                .findViewById(R.id.rl_wechatmoments);
        rl_wechatmoments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnSelectClickListener.onWxPyq();
                cancle();
            }
        });
        TextView tv_cancle = mMenuView
                .findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancle();
            }
        });
    }

    /**
     * The listener is attached after startAnimation, which still works because the animation only
     * advances on later frames.
     */
    public void cancle() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        layout_type.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only here keeps the panel visible for the whole slide-out.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Must be set before a share target is tapped.
     */
    public void setmOnSelectClickListener(OnSelectClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }

    public interface OnSelectClickListener {
        void onWxFriend();

        void onWxPyq();
    }
}
