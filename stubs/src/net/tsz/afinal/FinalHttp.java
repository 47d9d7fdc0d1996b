// Stand-in for the afinal library (net.tsz.afinal.FinalHttp); written for this project from its callers,
// not the maker's code. The requests are made with okhttp3.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends form POSTs on okhttp's own threads and hands the outcome to the callback on the main thread:
 * onSuccess with the body for a 2xx answer, otherwise onFailure with the status (0 when the request
 * itself failed).
 */
public class FinalHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkHttpClient client = new OkHttpClient();

    /** Sets the connect, read and write timeouts, in milliseconds. */
    public void configTimeout(int timeout) {
        client = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post((params != null ? params : new AjaxParams()).toRequestBody())
                    .build();
        } catch (final RuntimeException e) {
            // a malformed url: reported like any other failure
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String body;
                try (ResponseBody rb = response.body()) {
                    body = rb != null ? rb.string() : "";
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }
                final String text = body;
                if (response.isSuccessful()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) callBack.onSuccess(text);
                        }
                    });
                } else {
                    final String message = response.message();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(new IOException("HTTP " + code + " " + message), code,
                                        text.isEmpty() ? message : text);
                            }
                        }
                    });
                }
            }
        });
    }
}
