// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout); written for this project from its
// callers, not the maker's code.
package com.scwang.smartrefresh.layout.api;

/** A layout that refreshes on a pull down and loads more on a pull up (the listeners are handed one). */
public interface RefreshLayout {
}
