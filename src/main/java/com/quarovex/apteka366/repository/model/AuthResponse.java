/*
 * Read-only holder that Gson fills from an authentication reply; with no constructor or setters,
 * absent keys leave 0 or null.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("expire")
    private long expire;
    @SerializedName("next_try")
    private long nextTry;
    @SerializedName("session")
    private String session;
    @SerializedName("phone")
    private String phone;

    public long getExpire() {
        return expire;
    }

    public long getNextTry() {
        return nextTry;
    }

    public String getPhone() {
        return phone;
    }

    public String getSession() {
        return session;
    }
}
