/*
 * Builds a ViewPager and a dot row in code and fills the pager through setPages. Autoplay runs
 * through a main-thread Handler that reposts mLoop. start and pause share the mPlaying flag and
 * the Handler queue. start pauses first, so repeated calls never queue a second loop. The selected
 * dot follows the pager through a page-change listener, and setPages rebuilds the dots for new
 * data. A pending post holds a reference to the banner until it runs or pause removes it.
 */
package com.qf.liushuizhang.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-playing banner: a ViewPager of pages built by a HolderCreator's ViewHolders, a row of
 * dots for the current page, a page turn every delayedTime ms while started, and a click
 * listener told the clicked page's position.
 */
public class CustomBanner extends RelativeLayout {

    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Bound to the main looper, so mLoop runs on the UI thread whichever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mDots = new ArrayList<>();
    /**
     * Never null, because setPages replaces a null list with an empty one.
     */
    private List<?> mData = new ArrayList<>();
    private BannerPageClickListener mClickListener;
    /**
     * A change takes effect only from the next post; an already pending turn keeps its old delay.
     */
    private int mDelayedTime = 3000;
    private boolean mPlaying;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with 4 pages, page 3 moves to (3 + 1) % 4 = 0.
            int count = mData.size();
            if (mPlaying && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                // Reposts only while playing and while there are two or more pages. Once the loop
                // stops, only another start revives it, even if setPages later adds pages.
                mHandler.postDelayed(this, mDelayedTime);
            }
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A generated id lets the ViewPager save and restore its state.
        mViewPager.setId(View.generateViewId());
        // false keeps the normal drawing order while CustomTransformer animates the pages.
        mViewPager.setPageTransformer(false, new CustomTransformer());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        // Added after the pager, so the dots are drawn on top of the pages.
        addView(mIndicator, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    private int dp(int value) {
        // Rounded to the nearest pixel: 6 dp at density 1.5 gives 9 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    public void setIndicatorAlign(IndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        // All three horizontal rules are removed first, otherwise RelativeLayout would combine the
        // earlier alignment with the new one.
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        if (align == IndicatorAlign.LEFT) {
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.leftMargin = dp(12);
        } else if (align == IndicatorAlign.RIGHT) {
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = dp(12);
        } else {
            lp.addRule(CENTER_HORIZONTAL);
        }
        // Setting the params again requests a layout that applies the changed rules.
        mIndicator.setLayoutParams(lp);
    }

    /**
     * Shows one page per item of data, each built and bound by a ViewHolder of the creator.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> void setPages(List<T> data, HolderCreator creator) {
        // The list is kept, not copied. Changing it without calling setPages again leaves the
        // adapter and dots out of step.
        mData = data == null ? new ArrayList<T>() : data;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key returned by instantiateItem is the page view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each instantiated page gets a new holder and view; nothing is recycled, and
                // destroyItem just detaches the view.
                ViewHolder holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, mData.get(position));
                // position is captured per page, so a click reports the index the view was built
                // for.
                view.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onPageClick(v, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        buildDots();
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        mDots.clear();
        // One 6 dp dot with 3 dp on each side per page, so 5 pages take 5 × 12 = 60 dp.
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
            mDots.add(dot);
        }
        // Marks the pager's current item at once, without waiting for a page change.
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int selected) {
        for (int i = 0; i < mDots.size(); i++) {
            // Each dot gets a fresh drawable on every call, so no two dots share one mutable
            // background.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are white at alpha 0x80, which is 128
            // of 255.
            shape.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            mDots.get(i).setBackground(shape);
        }
    }

    /** Starts turning the pages. */
    public void start() {
        // Pausing first clears any pending turn, so calling start twice does not turn pages twice
        // as fast.
        pause();
        mPlaying = true;
        // The first turn comes one full delay after start, not immediately.
        mHandler.postDelayed(mLoop, mDelayedTime);
    }

    /** Stops turning the pages. */
    public void pause() {
        mPlaying = false;
        // mLoop also checks mPlaying, but removing the post drops the queued runnable and the
        // banner reference it holds.
        mHandler.removeCallbacks(mLoop);
    }
}
