package com.qf.liushuizhang.utils;

import android.content.Context;

/** The app-wide helper BaseApp keeps in sUtils; it holds the application context it was made with. */
public class ButtonUtil {
    private final Context context;

    public ButtonUtil(Context context) {
        this.context = context;
    }
}
