/*
 * Turns a Retrofit ResponseBody stream into two plain callbacks. onNext reads the body as text and
 * passes it to onSuccess, while onError maps the failure to a short message and passes it to
 * onFault. The optional loading dialog is created in onStart and removed by dismissLoading from
 * both onError and onComplete, so it closes on either ending.
 */
package com.qf.liushuizhang.net;

import android.content.Context;
import android.util.Log;

import com.qf.liushuizhang.view.CustomLoading;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Hands the answer's text to the listener's onSuccess and any failure, as a message, to onFault. With a context
 * and showLoading true, a loading dialog shows from the request's start until it ends.
 */
public class OnSuccessAndFaultSub extends DisposableObserver<ResponseBody> {
    private static final String TAG = "OnSuccessAndFaultSub";

    private final OnSuccessAndFaultListener listener;
    private final Context context;
    private final boolean showLoading;
    private CustomLoading loading;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener) {
        // With no context, this form never shows a dialog.
        this(listener, null, false);
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener, Context context, boolean showLoading) {
        this.listener = listener;
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    protected void onStart() {
        // Both conditions must hold: with a null context, showLoading true still shows nothing.
        if (showLoading && context != null) {
            loading = new CustomLoading(context);
            loading.show();
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            // string() reads the whole body in one go and can throw while reading.
            text = body.string();
        } catch (IOException e) {
            // A read failure takes the error path, so the dialog closes and the listener gets
            // onFault instead of onSuccess.
            onError(e);
            return;
        }
        listener.onSuccess(text);
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        String message;
        if (e instanceof SocketTimeoutException) {
            message = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络连接失败";
        } else if (e instanceof HttpException) {
            // A non-2xx answer; for example a 404 gives "网络错误:404".
            message = "网络错误:" + ((HttpException) e).code();
        } else {
            // String.valueOf turns a null message into the text "null", so onFault never receives
            // null.
            message = String.valueOf(e.getMessage());
        }
        Log.e(TAG, message, e);
        listener.onFault(message);
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Always cleared, so a second ending finds nothing left to dismiss.
        loading = null;
    }
}
