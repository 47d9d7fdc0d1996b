/*
 * Item holder that caches child views in a SparseArray kept in the item root's tag, so repeated
 * get(id) calls for the same id skip findViewById after the first lookup.
 */
package com.qf.liushuizhang.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View mView;

    public BaseViewHolder(View view) {
        super(view);
        mView = view;
    }

    public <V extends View> V get(int id) {
        // The root's tag must not be used for anything else, because any other object stored there
        // makes this cast fail.
        SparseArray<View> views = (SparseArray<View>) mView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            mView.setTag(views);
        }
        View childView = views.get(id);
        if (childView == null) {
            childView = mView.findViewById(id);
            // A missing id is stored as null, so it is looked up again on the next call and still
            // returns null.
            views.put(id, childView);
        }
        return (V) childView;
    }
}
