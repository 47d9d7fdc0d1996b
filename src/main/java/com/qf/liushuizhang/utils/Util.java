package com.qf.liushuizhang.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat share requests.
 */
public class Util {

    /**
     * The bitmap as PNG bytes (the share thumbnail); recycles it when needRecycle is set.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * A transaction id unique per request: the type followed by the current time.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
