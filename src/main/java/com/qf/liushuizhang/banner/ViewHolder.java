package com.qf.liushuizhang.banner;

import android.content.Context;
import android.view.View;

/**
 * createView builds an item's view, and onBind fills it with the data of type T for a position.
 */
public interface ViewHolder<T> {
    /**
     * create the item view object
     *
     * @param context
     * @return the item view
     */
    public View createView(Context context);

    /**
     * bind data to the item view
     *
     * @param context
     * @param position
     * @param data
     */
    public void onBind(Context context, int position, T data);
}
