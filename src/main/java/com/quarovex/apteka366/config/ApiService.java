/*
 * Holds the app's settings: saveParams takes the server's parameter list, and the getters expose
 * named settings, with getConfig giving any setting by key.
 */
package com.quarovex.apteka366.config;

import com.quarovex.apteka366.repository.model.Parameter;

import java.util.List;

/**
 * The app's settings from the server's parameters list; AppConfig serves it.
 */
public interface ApiService {

    int getSpanCount();

    /**
     * Read by ItemsPresenterImpl; the same discount group id as getSpanCount.
     */
    default int getSortType() {
        // Returns getSpanCount's value unless an implementation overrides this method.
        return getSpanCount();
    }

    String getBonusTermsUrl();

    String getGroupFilter();

    String getDeveloperUrl();

    String getMessage();

    String getAboutUrl();

    String getConfig(String key);

    String getHowToOrderUrl();

    String getAgreementsUrl();

    void saveParams(List<Parameter> parameters);

    String getPrivacyPolicyUrl();

    String getCity();

    String getUserAgreementUrl();
}
