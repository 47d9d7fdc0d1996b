/*
 * Lets page swiping be switched off. While isCanScroll is false, both touch hooks return false
 * without calling ViewPager's, so swipes never move pages, while setCurrentItem still does.
 */
package com.qf.liushuizhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off (setScanScroll(false)); pages then
 * change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {
    /**
     * Starts true, so the pager swipes like a plain ViewPager until setScanScroll(false).
     */
    private boolean isCanScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
