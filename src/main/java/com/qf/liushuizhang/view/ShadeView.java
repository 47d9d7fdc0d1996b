/*
 * Draws an icon centred above a one-line label and blends a tinted copy of both in by mAlpha. The
 * constructor reads the icon, text, colour and text size from the styleable attributes, falling
 * back to android:src and android:text. onMeasure fits the icon into the largest square left above
 * the label. onDraw paints the icon unchanged and the label in grey, then overlays the icon tinted
 * with mColor and the label in mColor at alpha ceil(255 × mAlpha), with the grey label fading out
 * as they fade in.
 */
package com.qf.liushuizhang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qf.liushuizhang.R;

/**
 * A bottom-tab indicator: an icon over a label. setIconAlpha(0..1) fades in the highlighted
 * (tinted) look over the normal one; setIconBitmap swaps the icon itself.
 * Attributes (res/values/main.xml): shade_icon, shade_text, shade_color, shade_text_size;
 * android:src and android:text are read when those are absent.
 */
public class ShadeView extends View {
    /**
     * The framework attribute namespace, used to read android:src and android:text straight from
     * the AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Drawable mIcon;
    private String mText = "";
    /**
     * Default highlight colour, kept when shade_color is absent.
     */
    private int mColor = 0xFF45C01A;
    private float mTextSize;
    /**
     * Kept within 0..1; at 0 only the normal look shows.
     */
    private float mAlpha = 0f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every pass instead of allocated: onMeasure fills the label bounds, which onDraw
     * uses to place the text.
     */
    private final Rect mTextBound = new Rect();
    private final Rect mIconRect = new Rect();

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default label size of 12sp converted to pixels, kept when shade_text_size is absent.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadeView);
            int icon = a.getResourceId(R.styleable.ShadeView_shade_icon, 0);
            String text = a.getString(R.styleable.ShadeView_shade_text);
            // getColor and getDimension return the passed default when the attribute is not set.
            mColor = a.getColor(R.styleable.ShadeView_shade_color, mColor);
            mTextSize = a.getDimension(R.styleable.ShadeView_shade_text_size, mTextSize);
            // Recycled before the raw AttributeSet is read; the TypedArray must not be used after
            // recycle.
            a.recycle();
            if (icon == 0) {
                icon = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            }
            if (text == null) {
                int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
                // android:text may be a string resource or a literal. A literal has no resource
                // value, so it is read as a plain string, which is null when the attribute is
                // absent.
                text = textRes != 0 ? context.getString(textRes) : attrs.getAttributeValue(ANDROID_NS, "text");
            }
            if (icon != 0) {
                mIcon = ContextCompat.getDrawable(context, icon);
            }
            // mText stays non-null either way, which getTextBounds in onMeasure needs.
            if (text != null) {
                mText = text;
            }
        }
        mTextPaint.setTextSize(mTextSize);
        // Clickable so that the view takes touches and a set click listener fires.
        setClickable(true);
    }

    /**
     * 0 shows the normal look, 1 the highlighted one.
     */
    public void setIconAlpha(float alpha) {
        // Clamped, so that 1.3 becomes 1 and the alpha computed in onDraw stays within 0..255.
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    /**
     * Replaces the icon with the given drawable resource.
     */
    public void setIconBitmap(Context context, int resId) {
        mIcon = ContextCompat.getDrawable(context, resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mTextBound.height();
        // For example, with 100×120 of content and a 16 px label: w is 100, h is 104 and side is
        // 100, so the icon sits 2 px below the top padding. Math.max with 0 keeps the square from
        // going negative when the label is taller than the space.
        int side = Math.max(0, Math.min(w, h));
        int left = getPaddingLeft() + (w - side) / 2;
        int top = getPaddingTop() + (h - side) / 2;
        mIconRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds up, so any alpha above 0 gives at least 1; 0.5 gives 128.
        int overlay = (int) Math.ceil(255 * mAlpha);
        if (mIcon != null) {
            // Mutated so that the colour filter and alpha set below do not change other drawables
            // that share this resource's state.
            Drawable icon = mIcon.mutate();
            icon.setBounds(mIconRect);
            // Reset first, so the normal pass never draws with a filter or alpha left over from an
            // earlier tinted pass.
            icon.setColorFilter(null);
            icon.setAlpha(255);
            icon.draw(canvas);
            if (overlay > 0) {
                // SRC_IN keeps the icon's shape and fills it with mColor, so the tinted copy
                // covers the normal icon exactly.
                icon.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
                icon.setAlpha(overlay);
                icon.draw(canvas);
                icon.setColorFilter(null);
                icon.setAlpha(255);
            }
        }
        // The label is centred on the whole view's width, and its baseline sits one text height
        // below the icon.
        float x = getMeasuredWidth() / 2f - mTextBound.width() / 2f;
        float y = mIconRect.bottom + mTextBound.height();
        mTextPaint.setColor(Color.GRAY);
        // setColor resets the paint's alpha, so setAlpha must come after it. At alpha 0.5 the grey
        // gets 127 and the colour 128.
        mTextPaint.setAlpha(255 - overlay);
        canvas.drawText(mText, x, y, mTextPaint);
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(overlay);
        canvas.drawText(mText, x, y, mTextPaint);
    }
}
