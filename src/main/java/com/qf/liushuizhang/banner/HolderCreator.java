/*
 * Factory contract that hands back a banner view holder of the declared type when asked.
 */
package com.qf.liushuizhang.banner;

public interface HolderCreator<VH extends ViewHolder> {
    public VH createViewHolder();
}
