/*
 * Holds key/value strings sent by the server in one shared HashMap and serves them through the
 * ApiService getters, each of which reads one fixed key. Callers fill the map with saveParams and
 * read it afterwards. Until then every getter returns null, except getSpanCount, which returns 0.
 * getInstance creates the single instance lazily from the application context.
 */
package com.quarovex.apteka366.config;

import android.content.Context;

import com.quarovex.apteka366.repository.model.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide store of server parameters, held in memory only and empty until saveParams
 * runs.
 */
public class AppConfig implements ApiService {

    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static AppConfig instance;
    private final Map<String, String> parameters = new HashMap<>();
    private AppConfig(Context context) {
    }

    /**
     * Only the first call uses its Context. Later calls ignore their argument and return the
     * instance already made. The constructor does not use the context it receives.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public int getSpanCount() {
        // Reads the DISCOUNT_GROUP_ID value as an integer, so a stored "3" gives 3 and an absent
        // key gives 0. A present value that is not a decimal integer, or a stored null, makes
        // Integer.parseInt throw NumberFormatException.
        return parameters.containsKey("DISCOUNT_GROUP_ID") ? Integer.parseInt(parameters.get("DISCOUNT_GROUP_ID")) : 0;
    }

    @Override
    public String getBonusTermsUrl() {
        return parameters.get("URL_TERMS_BONUS");
    }

    @Override
    public String getGroupFilter() {
        return parameters.get("CATALOG_ROOT_IDS");
    }

    @Override
    public String getDeveloperUrl() {
        return parameters.get("URL_QUAROVEX");
    }

    @Override
    public String getMessage() {
        return parameters.get("TEXT_REGISTRATION");
    }

    @Override
    public String getAboutUrl() {
        return parameters.get("URL_ABOUT");
    }

    @Override
    public String getConfig(String id){

        // Generic lookup for any key. It returns null when the key was never saved.
        return parameters.get(id);
    }

    @Override
    public String getHowToOrderUrl() {
        return parameters.get("URL_HOW_TO_ORDER");
    }

    @Override
    public String getAgreementsUrl() {
        return parameters.get("URL_AGREEMENTS_ANDROID");
    }

    @Override
    public void saveParams(List<Parameter> parameters) {
        // Entries are added to the map without clearing it first. A later value replaces an
        // earlier one with the same key, and keys missing from the new list keep their old values.
        // For example, saving [A=1] and then [A=2, B=3] leaves A=2 and B=3.
        for (Parameter parameter : parameters) {
            this.parameters.put(parameter.getKey(), parameter.getValue());
        }
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return parameters.get("URL_PRIVACY_POLICY");
    }

    @Override
    public String getCity() {
        return parameters.get("MAIN_SALE_TEXT");
    }

    @Override
    public String getUserAgreementUrl() {
        return parameters.get("URL_USER_AGREEMENT");
    }
}
