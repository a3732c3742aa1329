/*
 * Stand-in for AppMetrica's YandexMetrica (com.yandex.android:mobmetricalib): Yandex's collection
 * servers can't be had here, so reported events go to the device log instead.
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {

    private static final String TAG = "AppMetrica";

    /**
     * The config, and with it the API key, is never read here.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activated for " + context.getPackageName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, eventName + " " + attributes);
    }
}
