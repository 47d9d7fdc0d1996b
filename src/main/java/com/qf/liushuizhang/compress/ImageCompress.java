/*
 * Each getInstance gives a fresh object holding the context, path and listener set by the chained
 * calls, and compress must come before launch. launch calls onStart on the calling thread, then
 * queues compressFile on one executor shared by all instances, so compressions run one after
 * another. The result file or any Throwable is posted back through a main-looper handler to the
 * listener.
 */
package com.qf.liushuizhang.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses a picture file off the main thread: scales it down until its longer side is at most
 * MAX_SIDE pixels and writes it as a JPEG into the app's cache. Results arrive on the main thread.
 * Usage: getInstance().compress(context, path).setCompressListener(listener).launch().
 */
public class ImageCompress {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    /**
     * Single thread and static, so jobs from different instances queue in order instead of running
     * in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;
    private String path;
    private OnCompressListener listener;

    public static ImageCompress getInstance() {
        // A new object per call, so two requests never share a path or listener.
        return new ImageCompress();
    }

    public ImageCompress compress(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
        return this;
    }

    public ImageCompress setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        if (listener != null) {
            // Runs on whichever thread called launch, not through the handler.
            listener.onStart();
        }
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                File out = compressFile();
                main.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(out);
                    }
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    private File compressFile() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size; a file that can't be decoded leaves a non-positive width or height
        // and is rejected below.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        // Doubles the sample while halving again still keeps the longer side at or above MAX_SIDE,
        // e.g. 5000 px: 2500 ≥ 1280 gives 2, 1250 < 1280 stops, so the decode is 2500 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Exact resize of what sampling left, e.g. 2500x1875 with scale 0.512 becomes 1280x960;
        // pictures already within MAX_SIDE are not enlarged.
        if (longer > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name combines the current time with the path's hash, so repeated runs on one file
        // get separate outputs.
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            // The bitmap is freed whether the write succeeds or throws.
            bitmap.recycle();
        }
        return out;
    }
}
