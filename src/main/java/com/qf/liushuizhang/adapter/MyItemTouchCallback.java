/*
 * Connects ItemTouchHelper gestures to an ItemTouchAdapter: drag moves are forwarded as onMove
 * with from and to positions, swipes as onSwiped with the swiped position. While an item is swiped
 * it follows the finger and fades out. While any item is selected its background turns white and
 * is restored in clearView, which also calls the optional OnDragListener. The original background
 * is remembered once, in fields shared by every item this callback handles.
 */
package com.qf.liushuizhang.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemTouchCallback extends ItemTouchHelper.Callback {
    private ItemTouchAdapter itemTouchAdapter;
    private OnDragListener onDragListener;

    public MyItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    /**
     * 开启自定义拖拽事件
     *
     * @return true 开启
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is
        // called for a holder.
        return false;
    }

    /**
     * 开启自定义侧滑删除事件
     *
     * @return true 开启
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * 设置拖拽方向
     *
     * @param recyclerView    recyclerView
     * @param viewHolder      viewHolder
     * @return  设置拖拽方向
     *
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 创建追踪对象
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // GridView 是上下左右可拖
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        } else {
            // Lists drag only up and down, grids in all four directions; both swipe left or right.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    }
    /**
     * 移动事件处理
     * @param recyclerView  recyclerView
     * @param viewHolder    viewHolder
     * @param targetViewHolder targetViewHolder
     * @return
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
         int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = targetViewHolder.getAdapterPosition();//得到目标ViewHolder的position

        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
        // dragged view at its new position.
        itemTouchAdapter.onMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            // Opacity falls linearly with swipe distance: on a 1080px-wide row, dX of -270 gives 1
            // - 270/1080 = 0.75, and a full-width swipe reaches 0.
            float alpha = 1 - Math.abs(dX) / itemView.getWidth();//由滑动View的X值通过宽度比例关系，用来改变透明度
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);//滑动的过程中实时跟随滑动
        } else {
            // Drag and idle states use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    private Drawable background = null;
    /**
     * -1 means no color was recorded; it becomes Color.TRANSPARENT when the first selected row had
     * no background drawable.
     */
    private int bkcolor = -1;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //改变选中item的背景
            if (background == null && bkcolor == -1) {
                // Reached only on the first selection, since afterwards one of the two fields is
                // set; later rows are restored to this first row's background.
                background = viewHolder.itemView.getBackground();
                if (background == null) {
                    bkcolor = Color.TRANSPARENT;
                }
            }
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade from onChildDraw, so a row swiped partway and released returns fully
        // opaque.
        viewHolder.itemView.setAlpha(1.0f);
        //重设背景
        if (background != null) {
            // Replaces the white selection background with the drawable or transparent color
            // captured in onSelectedChanged.
            viewHolder.itemView.setBackgroundDrawable(background);
        }
        if (bkcolor != -1) {
            viewHolder.itemView.setBackgroundColor(bkcolor);
        }

        // Called once the drag or swipe interaction on this holder ends, whether or not the item
        // moved.
        if (onDragListener != null) {
            onDragListener.onFinishDrag();
        }
    }

    //定义接口
    public interface ItemTouchAdapter {
        //当Item被移动时回调
        void onMove(int oldPosition, int newPosition);

        void onSwiped(int position);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    @SuppressWarnings("UnusedReturnValue")
    public MyItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
        return this;
    }

    public interface OnDragListener {
        void onFinishDrag();
    }
}
