// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout); written for this project from its
// callers, not the maker's code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view, laid out over the whole layout. Dragging down while the content is at its
 * top, or up while it is at its bottom, moves the content with the finger; let go past the trigger
 * distance, it starts a refresh (listener onRefresh) or a load-more (listener onLoadMore) and stays
 * moved until finishRefresh / finishLoadMore.
 * Load-more is on once a load-more listener is set. No header or footer art is drawn.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = false;
    private int mState = IDLE;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Every child is stretched over the whole layout, and only the first one acts as the
        // content, whereas the library recognises header and footer children and places them
        // around the content.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !content.canScrollVertically(1)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || !mDragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 || mEnableLoadMore) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (dy / 2 >= mTriggerDistance) {
                    startRefresh();
                } else if (-dy / 2 >= mTriggerDistance && mEnableLoadMore) {
                    startLoadMore();
                } else {
                    content.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                content.setTranslationY(0);
                return true;
            default:
                return true;
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Setting a null listener here also turns load-more off; in the library load-more stays on
        // once it has been enabled.
        mEnableLoadMore = listener != null;
        return this;
    }

    private void startRefresh() {
        mState = REFRESHING;
        View content = content();
        if (content != null) {
            content.setTranslationY(mTriggerDistance);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = LOADING;
        View content = content();
        if (content != null) {
            content.setTranslationY(-mTriggerDistance);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    public SmartRefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            settle();
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            settle();
        }
        return this;
    }

    private void settle() {
        mState = IDLE;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }
}
