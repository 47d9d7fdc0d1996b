// Stand-in for the Aurora IMUI chat UI's PullToRefreshLayout (cn.jiguang.imui is not served by any registry).
// Own code written from the callers: holds the message list; pulling the list down while it shows its
// oldest message moves it down under a header, and letting go further than the header's height starts a
// refresh (PtrHandler.onRefreshBegin) until refreshComplete().
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.DKGRAY);
        header.setText("下拉加载更多");
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
        moveContent(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View c = content();
        return c == null || !c.canScrollVertically(-1);
    }

    private void moveContent(float y) {
        View c = content();
        if (c != null) {
            c.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float pulled = Math.max(0, (ev.getY() - downY) / 2);
                header.setVisibility(View.VISIBLE);
                header.setText(pulled > headerHeight ? "松开加载更多" : "下拉加载更多");
                moveContent(pulled);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float pulled = Math.max(0, (ev.getY() - downY) / 2);
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > headerHeight && ptrHandler != null) {
                    refreshing = true;
                    header.setText("正在加载...");
                    moveContent(headerHeight);
                    ptrHandler.onRefreshBegin(this);
                } else {
                    refreshComplete();
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
