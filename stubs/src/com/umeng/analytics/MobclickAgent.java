// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent); written for this project from its
// callers, not the maker's code.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Events go to the log only; nothing is sent. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
