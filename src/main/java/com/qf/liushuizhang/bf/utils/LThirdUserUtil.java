package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens third-party apps for the web section (a QQ chat with a given number).
 */
public class LThirdUserUtil {

    public static void openQQChat(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请先安装QQ!", Toast.LENGTH_SHORT).show();
        }
    }
}
