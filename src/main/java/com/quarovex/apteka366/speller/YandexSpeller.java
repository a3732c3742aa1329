/*
 * Lazily creates one shared instance. Its constructor sets up a Retrofit client for a remote
 * spelling service, converts JSON with Gson, and wraps calls as RxJava observables.
 */
package com.quarovex.apteka366.speller;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

/** Yandex Speller - Проверка орфографии */
public class YandexSpeller implements SpellerComponent {

    private static YandexSpeller instance;

    private YandexSpeller(){

        // Two-second connect, read and write timeouts, with no retry after a connection failure,
        // make a slow or unreachable service fail fast.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        // The base URL ends in a slash, as Retrofit requires. createAsync runs each call through
        // OkHttp's asynchronous enqueue instead of blocking the subscribing thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://speller.yandex.net/services/")
                .client(okHttpClient)
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SpellerApi api = retrofit.create(SpellerApi.class);
    }

    public static YandexSpeller getInstance() {
        if (instance == null) {
            instance = new YandexSpeller();
        }

        return instance;
    }
}
