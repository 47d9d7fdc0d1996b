package com.qf.liushuizhang.bf.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked Uri: a file Uri gives its path, a content Uri its _data column.
 */
public class ImageFilePath {

    /**
     * Returns null when the Uri points at no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
