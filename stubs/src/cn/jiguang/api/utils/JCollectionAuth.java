// Stand-in for the JiGuang JCore SDK (cn.jiguang.api.utils.JCollectionAuth); written for this project from its
// callers, not the maker's code.
package cn.jiguang.api.utils;

import android.content.Context;

/** Holds the user's consent to data collection. Nothing is ever collected by this stand-in. */
public class JCollectionAuth {
    private static volatile boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
