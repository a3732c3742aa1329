/*
 * Gson target for the login reply, giving the auth token and whether the user already has a card
 * and a profile; absent booleans stay false.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

/**
 * Объект ответа после авторизации пользователя
 **/
public class LoginResponse {

    @SerializedName(value = "auth_token")
    private String authToken;

    @SerializedName("has_card")
    private boolean hasCard;

    @SerializedName("has_profile")
    private boolean hasProfile;

    public String getAuthToken() {
        return authToken;
    }

    public boolean hasCard() {
        return hasCard;
    }

    public boolean isHasProfile() {
        return hasProfile;
    }
}
