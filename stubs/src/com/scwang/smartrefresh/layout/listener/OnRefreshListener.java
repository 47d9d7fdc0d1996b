// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout); written for this project from its
// callers, not the maker's code.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
