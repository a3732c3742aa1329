/*
 * Each outgoing request is rebuilt with two headers. An auth token is taken from the first account
 * of the app's account type, unless the request already has an auth_token header. A sign header is
 * computed from the request's parameters in whichever form they were sent.
 */
package com.quarovex.apteka366.net.v4.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.quarovex.apteka366.api.response.RequestUtils;
import com.quarovex.apteka366.rx.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the signed-in client's auth token to requests that don't carry one (the token
 * LocalRepository.saveClient stores on the account), and signs every request: the "sign" header is
 * the HMAC of its parameters as JSON.
 */
public class AuthInterceptor implements Interceptor {

    private static final String TOKEN_TYPE = "com.quarovex.apteka366.account.auth_token";

    private final AccountManager accountManager;

    public AuthInterceptor(Context context) {
        accountManager = AccountManager.get(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Account[] accounts = accountManager.getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        if (request.header("auth_token") == null && accounts.length > 0) {
            // peekAuthToken only reads a cached token and does not prompt, so with no stored token
            // the request goes out without one.
            String token = accountManager.peekAuthToken(accounts[0], TOKEN_TYPE);
            if (token != null) {
                builder.header("auth_token", token);
            }
        }
        // header() replaces any existing sign value, so every request leaves with the signature
        // computed here.
        builder.header("sign", RequestUtils.sign(paramsToJson(request)));
        return chain.proceed(builder.build());
    }

    /**
     * Form fields and multipart parts are converted to JSON, and any other body is used as its raw
     * string. A request without a body, such as a GET, is signed from its query parameters.
     */
    private static String paramsToJson(Request request) {
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            return RequestUtils.formBodyToJson((FormBody) body);
        } else if (body instanceof MultipartBody) {
            return RequestUtils.multipartToJson(new ArrayList<>(((MultipartBody) body).parts()));
        } else if (body != null) {
            return RequestUtils.bodyToString(body);
        }
        return RequestUtils.queryToJson(request.url());
    }
}
