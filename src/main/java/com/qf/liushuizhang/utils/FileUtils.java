package com.qf.liushuizhang.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the app.
 */
public class FileUtils {

    /**
     * The folder name inside the app's own storage (external files folder, else internal), made if missing.
     * The name is kept as given, so "video/" gives a path ending in a separator.
     */
    public static String getPath(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return root.getAbsolutePath() + File.separator + name;
    }
}
