/*
 * Checks whether a package is installed and starts an installed app by package name; the start is
 * skipped when the package has no launcher entry.
 */
package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for and starts other installed apps (bridge call openGivenApp).
 */
public class SystemUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the start work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
