/*
 * Implements AppPrefs on a private SharedPreferences file named "prefs", through one lazily
 * created instance bound to the application context. Each write goes through apply(), so it
 * reaches disk in the background but is seen by later reads on the same object. Dates are stored
 * as epoch milliseconds, and an unset date reads back as Date(0). The user id is a random UUID
 * written once by init. The buyer's contact is kept as three separate keys. The cart id is only
 * read and cleared here. The alternate getters inherited from AppPrefs all return the user id.
 */
package com.quarovex.apteka366.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarovex.apteka366.data.AppPrefs.BuyerInfo;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SharedAppPrefs implements AppPrefs {

    private static final String PREFS_IS_FIRST_WELCOME = "prefs_is_first_welcome";
    private static final String PREFS_NEXT_RATE_APP_NOTICE = "prefs_next_rate_app_notice";
    private static final String PREFS_NEXT_AUTH_NOTICE = "prefs_next_auth_notice";
    private static final String PREFS_BUYER_NAME = "prefs_buyer_name";
    private static final String PREFS_BUYER_EMAIL = "prefs_buyer_email";
    private static final String PREFS_BUYER_PHONE = "prefs_buyer_phone";
    private static final String PREFS_LAST_TIME_SHOW_NEED_UPDATE = "prefs_last_time_show_need_update";
    private static final String PREF_CART_ID = "cart_id";
    private static final String PREFS_USER_ID = "prefs_user_id";

    private static AppPrefs instance;

    private final SharedPreferences prefs;

    private SharedAppPrefs(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to the caller's
            // Activity.
            instance = new SharedAppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void init() {
        // The id is written only when absent, so repeated init calls keep the first UUID;
        // getUserId returns null until init runs.
        if (getUserId() == null) {
            prefs.edit().putString(PREFS_USER_ID, UUID.randomUUID().toString()).apply();
        }
    }

    @Override
    public String getUserId() {
        return prefs.getString(PREFS_USER_ID, null);
    }

    @Override
    public void setWelcomeShown() {
        prefs.edit().putBoolean(PREFS_IS_FIRST_WELCOME, false).apply();
    }

    @Override
    public boolean isFirstWelcome() {
        // Defaults to true, so the welcome counts as first until setWelcomeShown() writes false.
        return prefs.getBoolean(PREFS_IS_FIRST_WELCOME, true);
    }

    @Override
    public Date getNextRateAppNotice() {
        // With the default of 0, a never-set notice reads as Date(0).
        long time = prefs.getLong(PREFS_NEXT_RATE_APP_NOTICE, 0);
        return new Date(time);
    }

    @Override
    public BuyerInfo getBuyerInfo() {
        String name = prefs.getString(PREFS_BUYER_NAME, null);
        String email = prefs.getString(PREFS_BUYER_EMAIL, null);
        String phone = prefs.getString(PREFS_BUYER_PHONE, null);

        // A buyer is missing only when all three keys are absent; a partial save yields a
        // BuyerInfo with null fields.
        if (name == null && email == null && phone == null) {
            return null;
        }
        return new BuyerInfo(name, email, phone);
    }

    @Override
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        (buyerInfo != null
                ? prefs.edit()
                .putString(PREFS_BUYER_NAME, buyerInfo.getName())
                .putString(PREFS_BUYER_EMAIL, buyerInfo.getEmail())
                .putString(PREFS_BUYER_PHONE, buyerInfo.getPhone())
                : prefs.edit()
                .remove(PREFS_BUYER_NAME)
                .remove(PREFS_BUYER_EMAIL)
                .remove(PREFS_BUYER_PHONE))
                .apply();
    }

    @Override
    public boolean shouldShowNeedUpdate() {
        // Checking also records the time, so a true result counts as shown. Example: with last = 0
        // the first call returns true and stores now. A call 2 hours later gives 7,200,000 ms,
        // which is not above 86,400,000, so it returns false.
        long time = System.currentTimeMillis();
        long last = prefs.getLong(PREFS_LAST_TIME_SHOW_NEED_UPDATE, 0);
        if (time - last > TimeUnit.DAYS.toMillis(1)) {
            prefs.edit().putLong(PREFS_LAST_TIME_SHOW_NEED_UPDATE, time).apply();
            return true;
        }
        return false;
    }

    @Override
    public void clearCartId() {
        // The cart id is never written by this class, only read and removed.
        prefs.edit().remove(PREF_CART_ID).apply();
    }

    @Override
    public void setNextAuthNotice(Date nextAuthNotice) {
        // A null date throws NullPointerException here.
        long time = nextAuthNotice.getTime();
        prefs.edit().putLong(PREFS_NEXT_AUTH_NOTICE, time).apply();
    }

    @Override
    public void setNextRateAppNotice(Date nextRateAppNotice) {
        long time = nextRateAppNotice.getTime();
        prefs.edit().putLong(PREFS_NEXT_RATE_APP_NOTICE, time).apply();
    }

    @Override
    public String getCartId() {
        return prefs.getString(PREF_CART_ID, null);
    }
}
