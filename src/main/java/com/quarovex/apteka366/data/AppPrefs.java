/*
 * Defines the app's persisted settings: the install's user id, the welcome flag, notice dates for
 * the rate-app and auth prompts, buyer contact details, the cart id and the update-prompt
 * throttle.
 */
package com.quarovex.apteka366.data;

import java.util.Date;

public interface AppPrefs {

    /**
     * Gives this install its user id on the first start.
     */
    void init();

    /**
     * The install's user id that analytics events carry; the screens read it under the names below.
     */
    String getUserId();

    /**
     * This default and the four below all return getUserId(), so an implementation that does not
     * override them gives the same value under every name.
     */
    default String getAnalyticsLabel() {
        return getUserId();
    }

    default String getAccount() {
        return getUserId();
    }

    default String getCityCode() {
        return getUserId();
    }

    default String getEventId() {
        return getUserId();
    }

    default String getRegionName() {
        return getUserId();
    }

    void setWelcomeShown();

    boolean isFirstWelcome();

    Date getNextRateAppNotice();

    void setNextAuthNotice(Date nextAuthNotice);

    void setNextRateAppNotice(Date nextRateAppNotice);

    String getCartId();

    void clearCartId();

    /**
     * SharedAppPrefs returns null only when no buyer field is stored.
     */
    BuyerInfo getBuyerInfo();

    void setBuyerInfo(BuyerInfo buyerInfo);

    boolean shouldShowNeedUpdate();

    /**
     * Immutable contact holder, and any of its three fields may be null.
     */
    class BuyerInfo {
        private final String name;
        private final String email;
        private final String phone;

        public BuyerInfo(String name, String email, String phone) {
            this.name = name;
            this.email = email;
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
