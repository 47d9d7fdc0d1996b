// Stand-in for the Matisse image picker (com.zhihu.matisse); written for this project from its callers,
// not the maker's code. The picking itself is done by the system's own image picker.
package com.zhihu.matisse.internal.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Why a picked item was refused, and how the user is told: a toast or a dialog. */
public class IncapableCause {
    private static final int TOAST = 0;
    public static final int DIALOG = 1;

    private final int mForm;
    private final String mMessage;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        mForm = form;
        mMessage = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || context == null) {
            return;
        }
        if (cause.mForm == DIALOG && context instanceof android.app.Activity) {
            new AlertDialog.Builder(context).setMessage(cause.mMessage)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(context, cause.mMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
