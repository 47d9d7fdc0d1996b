/*
 * Looks up a child view by id inside a row view and caches each result in a SparseArray kept as
 * the row's tag, so repeated lookups on a recycled row skip findViewById.
 */
package com.qf.liushuizhang.bf.adapter;

import android.util.SparseArray;
import android.view.View;

public class LViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is expected to be this cache or null; any other tag object would fail this
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
