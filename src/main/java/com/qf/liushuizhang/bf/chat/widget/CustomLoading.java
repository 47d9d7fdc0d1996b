package com.qf.liushuizhang.bf.chat.widget;

import android.content.Context;

/** The chat screens' loading dialog: the app's one loading dialog, shown with a message. */
public class CustomLoading extends com.qf.liushuizhang.view.CustomLoading {

    public CustomLoading(Context context) {
        super(context);
    }

    public void showLoading(String text) {
        showProDialog(text);
    }
}
