// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure); written for this project from its
// callers, not the maker's code.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Nothing is sent anywhere: init only notes the app key and channel in the log. */
public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in, app key " + appKey + ", channel " + channel);
    }
}
