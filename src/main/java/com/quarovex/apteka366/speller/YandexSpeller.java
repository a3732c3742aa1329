package com.quarovex.apteka366.speller;

import java.util.concurrent.TimeUnit;

import m.s;
import m.x.a.i_2;

import okhttp3.OkHttpClient;

/** Yandex Speller - Проверка орфографии */
public class YandexSpeller implements SpellerComponent {

    /**
     * Lazy, unsynchronized singleton; the Retrofit service built in the constructor is not kept.
     */
    private static YandexSpeller instance;

    private YandexSpeller(){

        // Two-second limits with no retry keep a slow speller from stalling input; a failure is
        // reported at once.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        s retrofit = new s.b()
                .c("http://speller.yandex.net/services/")
                .g(okHttpClient)
                .b(m.y.a.a.f())
                .a(i_2.d())
                .e();

        SpellerApi api = retrofit.b(SpellerApi.class);
    }

    public static YandexSpeller getInstance() {
        if (instance == null) {
            instance = new YandexSpeller();
        }

        return instance;
    }
}
