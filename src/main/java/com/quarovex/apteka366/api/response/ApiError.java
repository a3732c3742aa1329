/*
 * Holds the action and message that a server sends in the JSON body of an HTTP 500 reply, parsed
 * from a Retrofit HttpException by parseError; callers then test the action with hasAction.
 */
package com.quarovex.apteka366.api.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

public class ApiError {

    @SerializedName("action")
    private String action;

    @SerializedName("message")
    private String message;

    /**
     * Returns null unless the throwable is an HttpException whose code is 500 and whose response is
     * non-null, and the body read then is JSON.
     */
    public static ApiError parseError(Throwable throwable) {
        ApiError error = null;
        if (throwable instanceof retrofit2.HttpException) {
            retrofit2.HttpException exception = (retrofit2.HttpException) throwable;
            int code = exception.code();
            Response response = exception.response();
            if (code == 500 && response != null) {
                try {
                    // The error body is read as a character stream and Gson maps it onto the two
                    // fields by their JSON names; malformed JSON is swallowed below, leaving the
                    // result null.
                    error = new Gson().fromJson(response.errorBody().charStream(), ApiError.class);
                } catch (JsonParseException ignored) {
                }
            }
        }
        return error;
    }


    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasAction(String action) {
        // False when no action was parsed and also when the argument is null, so hasAction(null)
        // never returns true.
        return this.action != null && this.action.equals(action);
    }
}
