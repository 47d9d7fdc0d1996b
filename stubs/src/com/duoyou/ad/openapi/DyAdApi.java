// Stand-in for the DuoYou ad SDK (com.duoyou.ad.openapi.DyAdApi); written for this project from its callers,
// not the maker's code.
package com.duoyou.ad.openapi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** There is no ad service here: the ad list has no ads, and the user is told so. */
public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    private String appId;

    private DyAdApi() {
    }

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
    }

    public void jumpAdList(Context context, String userId, int type) {
        Log.i("DyAdApi", "ad list for app " + appId + ", user " + userId + ": no ads");
        Toast.makeText(context, "暂无广告", Toast.LENGTH_SHORT).show();
    }
}
