/*
 * Static file helpers: a timestamped temporary image file, the cache paths for games and sounds,
 * and a file name taken from a path. Both the temp file and the cache paths use external cache
 * storage when it is mounted and internal cache storage otherwise.
 */
package com.dalraria.gamelibrary.common;

import android.content.Context;
import android.os.Environment;

import app.audio.CachePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Returns a File only and creates nothing. The name uses the time to the second, so two calls
     * within the same second return the same path.
     */
    public static File createTmpFile(Context context)  {
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pictureDir = context.getExternalCacheDir();
            String fileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            return new File(pictureDir, fileName + ".jpg");
        }else {
            File pictureDir = context.getCacheDir();
            String fileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            return new File(pictureDir, fileName + ".jpg");
        }
    }

    /**
     * Only sets the h5_game and voice paths in CachePaths.gamePath and CachePaths.voicePath; no folder
     * is made here.
     */
    public static void createPath(Context context){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File parentFile = context.getExternalCacheDir();
            // Both roots use the same layout, <cache>/<package>/h5_game and
            // <cache>/<package>/voice.
            CachePaths.gamePath=parentFile + "/"+context.getPackageName()+"/h5_game";
            CachePaths.voicePath=parentFile + "/"+context.getPackageName()+"/voice";
        }else{
            File parentFile = context.getCacheDir();
            CachePaths.gamePath=parentFile + "/"+context.getPackageName()+"/h5_game";
            CachePaths.voicePath=parentFile + "/"+context.getPackageName()+"/voice";
        }
    }

    public static final String getFileFullNameByPath(String pathAndName) {
        String tFileName = null;
        if (pathAndName != null) {
            final int startPosition;
            startPosition = pathAndName
                    .lastIndexOf(File.separator);
            if (startPosition == -1) {
                // 不含目录的文件名
                tFileName = pathAndName.substring(0);
            } else {
                // 包含目录的文件名
                tFileName = pathAndName.substring(startPosition + 1);
            }
        }

        return tFileName;
    }

}
