/*
 * Keeps one shared instance with one OkHttpClient and the latest Call. download() queues a GET,
 * and its callback streams the body into saveDir/fileName in 8 KB chunks, reporting percent along
 * the way, then success or failure.
 */
package com.qf.liushuizhang.bf.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into a folder with okhttp, reporting progress in percent. The listener is
 * called on okhttp's thread.
 */
public class DownloadUtil {
    /**
     * Created lazily by the first get(), so every caller shares this instance and its client.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Call downCall;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    /**
     * The running (or last) download, so that it can be cancelled.
     */
    public Call getDownCall() {
        return downCall;
    }

    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        // Each call replaces downCall, so getDownCall() reaches only the newest download.
        downCall = okHttpClient.newCall(new Request.Builder().url(url).build());
        downCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer or a missing body is turned into an IOException, so it
                    // takes the same failure path as a network error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The folder is created only when it is absent, and a failed mkdirs aborts
                    // before any file is opened.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported, only the final result.
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percent from the bytes written so far; e.g. 4096 of 8192 bytes
                                // gives 50. Multiplying before dividing keeps the integer result
                                // from rounding down to 0 at every step.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any error, including one thrown while writing, deletes the partly written
                    // file before it is reported.
                    file.delete();
                    listener.onDownloadFailed(e);
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
