// Stand-in for the Alibaba Sophix hot-fix SDK (com.taobao.sophix); written for this project from its callers,
// not the maker's code.
package com.taobao.sophix.listener;

/** Told the outcome of a patch query/load. */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlerCode);
}
