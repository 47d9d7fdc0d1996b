// Stand-in for notchlib (com.smarx.notchlib); written for this project from its callers, not the maker's code.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reports the screen's cut-out through the platform (DisplayCutout, API 28+). When the window has no
 * insets yet, or the platform reports none, the answer is "no notch".
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                info.hasNotch = true;
                info.notchRects = cutout.getBoundingRects();
            }
        }
        if (callback != null) {
            callback.onResult(info);
        }
    }
}
