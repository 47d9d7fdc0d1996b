package com.qf.liushuizhang.bf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the web section: text checks, date formats, bitmaps, settings and browser.
 */
public class LFormat {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static int getAndroidOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A message time (milliseconds) to the minute, e.g. "2024-05-01 09:30".
     */
    public static String getReceiveMinFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * A message time (milliseconds) as its day, e.g. "2024-05-01".
     */
    public static String getReceiveDayFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeFile(path, opts);
        if (opts.outMimeType != null && opts.outMimeType.startsWith("image/")) {
            return true;
        }
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$");
    }

    /**
     * The bitmap of a web address or a file path; null when it can't be read. Blocks on the
     * network for a web address, so call it off the main thread.
     */
    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("http")) {
            try (InputStream is = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path, null);
    }

    /**
     * Decodes a file through a stream of its own; null when it can't be read.
     */
    static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try (InputStream is = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The comma-separated addresses a page sends, as a list without blanks.
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            for (String s : str.split(",")) {
                if (!TextUtils.isEmpty(s.trim())) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /**
     * Shrinks the image for upload into the cache folder dirName and returns the new path.
     */
    public static String compress(Context context, String dirName, String filePath) {
        return ImageCompressUtil.getimage(context, dirName, filePath).getPath();
    }

    public static void openUrlToChooseBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void goIntentSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the user a permission was refused, offering the settings page.
     */
    public static void showPermisDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("权限申请");
        builder.setMessage(msg);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goIntentSetting(context);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
