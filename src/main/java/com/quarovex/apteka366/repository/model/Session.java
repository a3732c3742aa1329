/*
 * Holds the one string Gson reads from the session key. There is no setter or constructor, so only
 * Gson fills it.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

/**
 * Password reset session from auth/forgot; its id goes back with the code to auth/forgot/confirm.
 */
public class Session {
    @SerializedName("session")
    private String session;

    public String getSession() {
        return session;
    }
}
