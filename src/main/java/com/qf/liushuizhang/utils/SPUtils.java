/*
 * Wraps one private SharedPreferences file with static get and set calls, opening it by name with
 * the given context on each call. Every setter writes with commit, so the value is on disk before
 * the call returns.
 */
package com.qf.liushuizhang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept across starts, in the app's preferences file "liushuizhang_share". */
public class SPUtils {
    private static final String FILE = "liushuizhang_share";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back when the key is absent; reading a key that was stored as another
        // type throws ClassCastException.
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its boolean result is discarded.
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).commit();
    }
}
