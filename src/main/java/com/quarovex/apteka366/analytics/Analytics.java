/*
 * A static front for two SDKs. initSdks must set firebase before any Firebase call, or those calls
 * throw NullPointerException.
 */
package com.quarovex.apteka366.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

/**
 * User actions go to AppMetrica, screens ("экран_…") and revenue to Firebase Analytics.
 */
public class Analytics {

    /**
     * Package-visible, so AnalyticsEvents sets its user properties on this same instance.
     */
    static FirebaseAnalytics firebase;

    public static void initSdks(Application application) {
        firebase = FirebaseAnalytics.getInstance(application);
    }

    public static void reportEvent(AnalyticsEvent event) {
        // Only the enum constant's name is sent, with no attributes.
        YandexMetrica.reportEvent(event.name());
    }

    public static void logFirebaseEvent(String name) {
        firebase.logEvent(name, null);
    }

    /**
     * A screen is a plain Firebase event with no parameters, named by the caller.
     */
    public static void logScreen(String name) {
        logFirebaseEvent(name);
    }

    public static void reportRevenue(double amount) {
        Bundle params = new Bundle();
        params.putDouble("value", amount);
        params.putString("currency", "RUB");
        firebase.logEvent("ecommerce_purchase", params);
    }
}
