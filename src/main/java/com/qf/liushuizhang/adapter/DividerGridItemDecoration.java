/*
 * Reserves a gap below every item, and to the right of every item not in the last column, then
 * paints the divider into those gaps. The divider is the theme's listDivider or, when the theme
 * has none, a translucent black ColorDrawable. Its thickness is the drawable's intrinsic height,
 * at least 1 px. The column count comes from GridLayoutManager; any other layout manager counts as
 * one column.
 */
package com.qf.liushuizhang.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid divider: the theme's list divider drawn under and right of every cell, except right of
 * the last column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        Drawable d = a.getDrawable(0);
        a.recycle();
        mDivider = d != null ? d : new ColorDrawable(0x1F000000);
    }

    private int size() {
        // A ColorDrawable reports an intrinsic height of -1, so the fallback divider is drawn 1 px
        // thick.
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            // The horizontal line extends size() px past the right edge, so it meets the vertical
            // line at the corner.
            mDivider.setBounds(left, top, right + size(), top + size());
            mDivider.draw(c);
            int position = parent.getChildAdapterPosition(child);
            // Columns are found by adapter position: with 3 spans, positions 2, 5 and 8 are last
            // and get no vertical line. This assumes each item spans exactly one column.
            if ((position + 1) % spans != 0) {
                int vLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(vLeft, child.getTop() - params.topMargin, vLeft + size(),
                        child.getBottom() + params.bottomMargin);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can have position -1, and (-1 + 1) % spans is 0, so it gets no
        // right gap.
        int position = parent.getChildAdapterPosition(view);
        boolean lastColumn = (position + 1) % spanCount(parent) == 0;
        outRect.set(0, 0, lastColumn ? 0 : size(), size());
    }
}
