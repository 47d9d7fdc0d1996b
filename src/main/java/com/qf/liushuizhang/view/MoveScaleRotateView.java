/*
 * Places a wrapped view inside the activity's content frame and moves it by changing its top and
 * left margins once a touch travels beyond the system touch slop. Each gesture starts in
 * onInterceptTouchEvent, which lets a tap pass to the child until the slop is crossed and then
 * takes the rest of the gesture into onTouchEvent. Both methods share the down point, the last
 * point and the dragging flag, and startTouch resets them. Moves are clamped to the parent's
 * bounds. On release after a drag with needNearEdge set, an animator slides leftMargin to the
 * nearer side, and a new touch cancels that slide.
 */
package com.qf.liushuizhang.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view laid over an activity's content. It can be dragged with one finger; when
 * needNearEdge is set it glides to the nearer side edge on release. A tap without a drag reaches
 * the wrapped view's own click listener. Built with the Builder.
 */
public class MoveScaleRotateView extends FrameLayout {
    /**
     * How far, in pixels, a finger must travel on either axis from the down point before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    private boolean needNearEdge;
    /**
     * Raw screen coordinates: downX and downY are where the gesture began, for the slop test, and
     * lastX and lastY are the previous move point, for the deltas.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Turns on once the slop is passed and stays on until the next down or the end of the gesture.
     * It decides both interception and whether release snaps to an edge.
     */
    private boolean dragging;
    /**
     * Kept so that startTouch can stop a running snap before the user grabs the view again;
     * otherwise the animator would go on overwriting leftMargin under the finger.
     */
    private ValueAnimator edgeAnimator;

    private MoveScaleRotateView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The cast holds because build adds this view to the activity's content frame, a FrameLayout.
     */
    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) getLayoutParams();
    }

    private ViewGroup parentGroup() {
        return (ViewGroup) getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is recorded but not taken, so a tap still reaches the child's click listener.
        // Once a move passes the slop, returning true takes the gesture: the child gets a cancel
        // and the later events come to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return passedSlop(ev);
            default:
                // For up and cancel, the event is intercepted only if a drag is already under way.
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down, for example a touch beside a child that does
            // not take it; returning true keeps the rest of the gesture here.
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (passedSlop(ev)) {
                    // lastX and lastY still hold the down point when the first handled move
                    // arrives, so that move covers the whole distance from the down point and the
                    // view catches up with the finger instead of trailing it by the slop.
                    moveBy(ev.getRawX() - lastX, ev.getRawY() - lastY);
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps only after a real drag; a tap that stays within the slop leaves the view
                // where it is.
                if (dragging && needNearEdge) {
                    nearEdge();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        downX = lastX = ev.getRawX();
        downY = lastY = ev.getRawY();
        dragging = false;
    }

    private boolean passedSlop(MotionEvent ev) {
        // With a slop of 8 px, a move 5 px right and 9 px down turns dragging on. Once on, it
        // stays on even if the finger returns to the start.
        if (!dragging && (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop)) {
            dragging = true;
        }
        return dragging;
    }

    /** Moves the view, keeping it inside its parent. */
    private void moveBy(float dx, float dy) {
        FrameLayout.LayoutParams lp = params();
        ViewGroup parent = parentGroup();
        // These are the largest margins that keep the view fully inside the parent. Math.max with
        // 0 keeps the range valid when the view is larger than the parent, pinning it at 0.
        int maxLeft = Math.max(0, parent.getWidth() - getWidth());
        int maxTop = Math.max(0, parent.getHeight() - getHeight());
        // For example, with a parent 1080 wide and a view 200 wide, maxLeft is 880; a margin of
        // 850 plus dx 60 gives 910, which is clamped to 880.
        lp.leftMargin = clamp(lp.leftMargin + Math.round(dx), maxLeft);
        lp.topMargin = clamp(lp.topMargin + Math.round(dy), maxTop);
        // Setting the layout params again requests a layout, which applies the new margins.
        setLayoutParams(lp);
    }

    /**
     * Bounds the value to 0..max; both callers pass a max of at least 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /** Glides to the left or the right edge, whichever the view's centre is nearer to. */
    private void nearEdge() {
        int parentWidth = parentGroup().getWidth();
        int from = params().leftMargin;
        // With a parent 1080 wide and a view 200 wide at margin 300, the centre is at 400, which
        // is less than 540, so to is 0; at margin 500 the centre is at 600, so to is 880. Only
        // leftMargin changes.
        int to = from + getWidth() / 2 < parentWidth / 2 ? 0 : Math.max(0, parentWidth - getWidth());
        // Each frame writes the animated value into leftMargin over 200 ms.
        edgeAnimator = ValueAnimator.ofInt(from, to);
        edgeAnimator.setDuration(200);
        edgeAnimator.addUpdateListener(animation -> {
            FrameLayout.LayoutParams lp = params();
            lp.leftMargin = (int) animation.getAnimatedValue();
            setLayoutParams(lp);
        });
        edgeAnimator.start();
    }

    /**
     * Collects the settings for build, which uses activity and view directly, so both must be set
     * first. size is applied to both width and height and defaults to WRAP_CONTENT.
     */
    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int size = ViewGroup.LayoutParams.WRAP_CONTENT;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        /** Width and height in pixels. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Adds the floating view over the activity's content and returns it. */
        public MoveScaleRotateView build() {
            MoveScaleRotateView floating = new MoveScaleRotateView(activity);
            floating.needNearEdge = needNearEdge;
            // The child fills the floating frame, so the child's size is whatever size the frame
            // gets.
            floating.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            // TOP and START gravity make the margins measure from the content frame's top corner,
            // which moveBy and nearEdge rely on.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = defaultLeft;
            lp.topMargin = defaultTop;
            // The activity's content frame is a FrameLayout, so the casts in params and
            // parentGroup hold for the floating view.
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(floating, lp);
            return floating;
        }
    }
}
