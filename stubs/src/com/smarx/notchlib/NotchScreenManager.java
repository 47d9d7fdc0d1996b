// Stand-in for notchlib (com.smarx.notchlib); written for this project from its callers, not the maker's code.
package com.smarx.notchlib;

import android.app.Activity;

/** Answers every request with "no notch". */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        callback.onResult(new INotchScreen.NotchScreenInfo());
    }
}
