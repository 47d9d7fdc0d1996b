// Stand-in for the DuoYou ad SDK (com.duoyou.ad.openapi.DyAdApi); written for this project from its callers,
// not the maker's code.
package com.duoyou.ad.openapi;

import android.content.Context;
import android.util.Log;

/** There is no ad service here: opening the ad list only logs it. */
public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    private DyAdApi() {
    }

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(String appId, String appKey) {
    }

    public void jumpAdList(Context context, String userId, int type) {
        Log.i("DyAdApi", "ad list for user " + userId + ": no ad service");
    }
}
