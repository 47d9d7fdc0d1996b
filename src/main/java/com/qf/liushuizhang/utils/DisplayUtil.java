/*
 * Reads display sizes through the WindowManager of the given context, filling a fresh
 * DisplayMetrics on each call. getMetrics gives the usable area and getRealMetrics gives the whole
 * display, and the difference between their heights gives the navigation bar.
 */
package com.qf.liushuizhang.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /** Whole display including the navigation bar. */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenW(Context context) {
        // The usable width, which leaves out any area the system bars take.
        return metrics(context).widthPixels;
    }

    public static int getScreenH(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusHeight(Context context) {
        // Looks the platform dimension up by name; 0 means it was not found, and the method then
        // returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the virtual navigation bar: the real display height less the usable height. */
    public static int getVirtualBarHeight(Context context) {
        // Example: a real height of 2340 and a usable height of 2200 give 140; the clamp at 0
        // stops a negative result when the two heights match or swap.
        return Math.max(0, realMetrics(context).heightPixels - metrics(context).heightPixels);
    }
}
