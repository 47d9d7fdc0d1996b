/*
 * Floats a short text up from a view as a popup that can't be focused or touched. show measures
 * the text, places the popup just above the anchor and centred on it, then starts a set of
 * animations that moves the text and fades it. When the set ends, the popup dismisses itself by
 * posting the call to the text view. The size, colour, text, duration, deltas and alpha values are
 * constants from IGoodView.
 */
package com.qf.liushuizhang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" that floats up from a tapped view: a popup with one line of text that rises DISTANCE
 * pixels and fades from FROM_ALPHA to TO_ALPHA in DURATION ms, then closes.
 */
public class GoodView extends PopupWindow implements IGoodView {
    private final TextView mText;

    public GoodView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setIncludeFontPadding(false);
        mText.setTextSize(TEXT_SIZE);
        mText.setTextColor(TEXT_COLOR);
        mText.setText(TEXT);
        mText.setGravity(Gravity.CENTER);
        setContentView(mText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the text shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        // Not touchable, so taps pass through to the views beneath the floating text.
        setTouchable(false);
        setOutsideTouchable(false);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * Shows the text centred over the view and starts the rise-and-fade.
     */
    public void show(View anchor) {
        // A new show restarts the effect by closing any popup that is still running.
        if (isShowing()) {
            dismiss();
        }
        // Measured without limits because the text is not laid out yet; the offsets below need its
        // measured size.
        mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = (anchor.getWidth() - mText.getMeasuredWidth()) / 2;
        // Example: a 100x40 anchor and 30x20 text give offsetX 35 and offsetY -60; showAsDropDown
        // counts from the anchor's bottom edge, so the text sits directly on top of the anchor,
        // centred.
        int offsetY = -anchor.getHeight() - mText.getMeasuredHeight();
        showAsDropDown(anchor, offsetX, offsetY);
        mText.startAnimation(createAnimation());
    }

    private Animation createAnimation() {
        // true makes the move and the fade share one interpolator.
        AnimationSet set = new AnimationSet(true);
        // Pixel deltas from FROM_Y_DELTA to -TO_Y_DELTA, so the text rises.
        set.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA, -TO_Y_DELTA));
        set.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        set.setDuration(DURATION);
        // Holds the last, faded frame until dismissal so the text does not jump back at full
        // opacity.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismissal is posted so it runs after this callback returns; isShowing skips
                // a popup that was already closed, for example by a newer show.
                mText.post(() -> {
                    if (isShowing()) {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
