/*
 * Detects taps and long presses on RecyclerView rows by feeding touch events to a
 * GestureDetectorCompat and resolving the row under the touch point to its ViewHolder. Subclasses
 * receive these through onItemClick and onLongClick, which do nothing unless overridden. The
 * listener never claims the touch stream, so rows and scrolling still get every event.
 */
package com.qf.liushuizhang.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView and its children keep handling the event; the
        // detector only observes it.
        return false;
    }



    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
    /**
     * 内部类实现对手势的监听
     */
    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 监听短按事件
         *
         * @param e
         * @return
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Touches on empty space between or after rows find no child and are ignored.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                //拿到点击的item的具体VH
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemClick(viewHolder);
            }
            // True only tells the detector the tap was handled; it does not stop the event
            // reaching the RecyclerView.
            return true;
        }

        /**
         * 监听长按事件
         *
         * @param e
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Resolves the row the same way as a tap; onLongClick fires while the finger is still
            // down.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                //拿到点击的item的具体VH
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onLongClick(viewHolder);
            }
        }
    }

    /**
     * 定义成空方法
     * 需要监听的事件有哪些就在哪添加方法
     * 监听的时候实现源码的监听器并覆盖要监听的事件就好
     */
    public void onItemClick(RecyclerView.ViewHolder holder) {

    }

    public void onLongClick(RecyclerView.ViewHolder holder){

    }
}
