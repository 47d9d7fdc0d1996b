package com.qf.liushuizhang.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView (with a LinearLayoutManager until the caller sets another) under a header line
 * and above a footer line. Pulling down at the top past PULL_DP asks for a refresh, pulling up at
 * the bottom past PULL_DP asks for more; the owner loads and then calls complete, onNoMore or
 * onError. "No more" is only shown: a later pull up still asks again.
 */
public class CustomRefresh extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DP = 60;

    private final RecyclerView recyclerView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int pullDistance;
    private OnLoadListener listener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private float downY;
    /** 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise. */
    private int pulling;

    public CustomRefresh(Context context) {
        this(context, null);
    }

    public CustomRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * getResources().getDisplayMetrics().density);
        header = line(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        footer = line(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView line(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setVisibility(GONE);
        return view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** false: pulling down no longer refreshes. */
    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /** The load asked for has ended: hides the header; the footer keeps "no more" if it was said. */
    public void complete() {
        refreshing = false;
        loading = false;
        header.setVisibility(GONE);
        show(footer, noMore ? "没有更多了" : null);
    }

    /** The last page has been loaded. */
    public void onNoMore() {
        noMore = true;
        loading = false;
        show(footer, "没有更多了");
    }

    /** The load failed: ends it and says so; pulling again retries. */
    public void onError() {
        refreshing = false;
        loading = false;
        header.setVisibility(GONE);
        show(footer, "加载失败，请重试");
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    /** Starts a pull when the list is at that end already; true while pulling. */
    private boolean startPull(float dy) {
        if (pulling == 0 && dy > touchSlop && refreshEnable && !refreshing && !recyclerView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (pulling == 0 && dy < -touchSlop && !loading && !refreshing && !recyclerView.canScrollVertically(1)) {
            pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the touch (an empty spot): the same pulls apply.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
            return true;
        }
        float dy = ev.getY() - downY;
        if (!startPull(dy)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling == 1) {
                    show(header, dy >= pullDistance ? "释放立即刷新" : "下拉刷新");
                } else {
                    show(footer, -dy >= pullDistance ? "释放加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                int was = pulling;
                pulling = 0;
                if (was == 1 && dy >= pullDistance) {
                    refreshing = true;
                    noMore = false;
                    show(header, "正在刷新...");
                    show(footer, null);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (was == -1 && -dy >= pullDistance) {
                    loading = true;
                    show(footer, "正在加载...");
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                } else {
                    header.setVisibility(GONE);
                    show(footer, noMore ? "没有更多了" : null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                header.setVisibility(GONE);
                show(footer, noMore ? "没有更多了" : null);
                return true;
            default:
                return true;
        }
    }
}
