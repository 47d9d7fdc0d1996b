package com.qf.liushuizhang.net;

import com.qf.liushuizhang.entity.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** The one Retrofit client of the app; requests run on an IO thread and answer on the main thread. */
public class HttpMethods {

    /** The backend's address (the setting lsz.server); the client returns to it after a WeChat call. */
    public static final String BASE_URL = Config.BASE_URL;

    private static final int DEFAULT_TIMEOUT = 30;

    private static HttpMethods instance;

    private final OkHttpClient client;
    private HttpApi httpApi;

    private HttpMethods() {
        client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        changeBaseUrl(BASE_URL);
    }

    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /** Points the following getHttpApi() calls at another base address (ending in "/"). */
    public synchronized void changeBaseUrl(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    public synchronized HttpApi getHttpApi() {
        return httpApi;
    }

    public <T> void toSubscribe(Observable<T> observable, DisposableObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
