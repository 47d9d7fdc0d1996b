/*
 * Saves an image from a web address or a file path into the public pictures folder on a new
 * background thread, then asks the media scanner to index it and shows a toast with the path, or a
 * failure note. One lazily created shared instance holds the main-thread handler that carries
 * those toasts back from the worker thread.
 */
package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a page's image (a web address or a file path) into the pictures folder, off the main
 * thread, and says where it went.
 */
public class LImageSave {
    private static LImageSave instance;
    /**
     * Bound to the main looper so the worker thread can post its toasts, since a Toast needs a
     * thread with a looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LImageSave getInstance() {
        if (instance == null) {
            instance = new LImageSave();
        }
        return instance;
    }

    private LImageSave() {
    }

    public void saveImage(Context context, String imagePath) {
        // The application context is kept instead of the caller's, so the thread and its posted
        // toasts hold no activity.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String name = Uri.parse(imagePath).getLastPathSegment();
            // Prefixing the current milliseconds keeps repeated saves of one name apart, e.g.
            // "123_a.png"; a path with no last segment falls back to "image.png".
            File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "image.png" : name));
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Addresses starting with "http" are streamed from the network and anything else
                // is opened as a local file; both streams close when the copy ends or throws.
                try (InputStream is = imagePath.startsWith("http") ? new URL(imagePath).openStream()
                        : new FileInputStream(imagePath); OutputStream os = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
                // Asks the media scanner to add the new file so gallery apps list it.
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                mainHandler.post(() -> Toast.makeText(app, "图片已保存至" + file.getAbsolutePath(), Toast.LENGTH_LONG).show());
            } catch (Exception e) {
                // A failed copy removes the partial file before the failure toast.
                file.delete();
                mainHandler.post(() -> Toast.makeText(app, "图片保存失败!", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
