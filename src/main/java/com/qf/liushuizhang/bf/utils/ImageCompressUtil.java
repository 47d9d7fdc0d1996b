/*
 * Turns a photo into an upload-sized JPEG in two stages: a power-of-two sample size shrinks the
 * pixels during decoding, then the JPEG quality drops in steps of 10 until the bytes fit. Each
 * output gets a new, time-stamped name in the cache folder, so repeated picks of the same source
 * do not overwrite each other.
 */
package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks a picked photo for upload into the app's external cache folder dirName.
 */
public class ImageCompressUtil {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Returns the new JPEG file: scaled so no side is over 1280 px, quality lowered until it is
     * under 200 KB. A file that can't be decoded is copied as it is.
     */
    public static File getimage(Context context, String dirName, String srcPath) {
        File dir = new File(context.getExternalCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds, an underscore and the source name without
        // its last extension, plus .jpg; e.g. IMG_1.png becomes <millis>_IMG_1.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(srcPath).getName()
                .replaceAll("\\.[^.]*$", "") + ".jpg");

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        LFormat.decodeFile(srcPath, opts);
        int sample = 1;
        // Doubles the sample size until both sides fit; e.g. 4000x3000 goes from 1 to 2
        // (2000x1500, still too wide) to 4 (1000x750).
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = LFormat.decodeFile(srcPath, opts);
        try {
            // A source that can't be decoded as a bitmap is copied byte for byte, keeping its own
            // format under the .jpg name.
            if (bitmap == null) {
                copy(new File(srcPath), out);
                return out;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality steps through 90, 80 and so on down to 10, and at 10 the result is kept even
            // if it is still over 200 KB.
            while (baos.size() > MAX_BYTES && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                baos.writeTo(os);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream is = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        }
    }
}
