package com.qf.liushuizhang.view;

import android.content.Context;

import com.qf.liushuizhang.bf.view.CustomProDialog;

/** The app's loading dialog: the web section's CustomProDialog on its MyDialog style. */
public class CustomLoading extends CustomProDialog {

    public CustomLoading(Context context) {
        super(context, context.getResources().getIdentifier("MyDialog", "style", context.getPackageName()));
    }
}
