/*
 * Steps the account tests share: walking the sign-in screens, filling and reading forms and
 * dialogs, passing results between activities the harness built, and calling the server directly
 * to set up clients and carts. Activities built one by one do not exchange results or lifecycle
 * changes, so returnResult and showAgain do it by hand; showAgain reaches each activity's
 * ActivityController through controller. call is the plain HTTP path behind all server setup, and
 * it reads the base URL that AppRun.newServer sets.
 */
package com.quarovex.apteka366.auth;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import shopserver.ShopServer;

/** The account tests' steps: signing in through the app, forms, dialogs, results, and server setup. */
public final class SignIn {

    /**
     * The seeded client's e-mail; her password in these tests is anna2024.
     */
    public static final String ANNA = "anna.ivanova@example.ru";

    private SignIn() {
    }

    /** From the home screen's client card to the sign-in screen, where the form is sent. */
    public static AuthActivity signIn(NavigationActivity main, String email, String password) {
        // The home screen's signed-out client card starts the sign-in screen.
        AppRun.click(main, main.getString(R.string.button_home_non_auth));
        return send(AppRun.followNext(main, AuthActivity.class), email, password);
    }

    /** Sends the sign-in screen's form. */
    public static AuthActivity send(AuthActivity auth, String email, String password) {
        // setText fills the fields directly, with no key events.
        type(auth, R.id.email, email);
        type(auth, R.id.password, password);
        AppRun.click(auth, auth.getString(R.string.button_sign_in));
        return auth;
    }

    /** From the app's start the seeded client signs in; the sign-in screen closes once she is stored. */
    public static NavigationActivity asAnna() throws Exception {
        // A fresh server is started here, so nothing needs to run first.
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        AuthActivity auth = signIn(main, ANNA, "anna2024");
        AppRun.waitFor("the sign-in to end", auth::isFinishing);
        // The main screen is shown again so it picks up the signed-in state before the test goes
        // on.
        showAgain(main);
        return main;
    }

    /**
     * The screen beneath shows again, as when the one that covered it closes on a device: it pauses
     * and resumes (the harness leaves it resumed while other screens run).
     */
    public static void showAgain(Activity activity) throws Exception {
        controller(activity).pause().resume();
        AppRun.idle();
    }

    /** What drives the activity's lifecycle, as the harness started it. */
    public static ActivityController<?> controller(Activity activity) throws Exception {
        // The shadow's controller field is private, so reflection reads it, for activities built
        // with Robolectric.buildActivity.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return (ActivityController<?>) controller.get(shadowOf(activity));
    }

    /**
     * Sets the text straight on the view with that id, which must exist in the activity and be an
     * EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's Android accounts. */
    public static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.quarovex.apteka366.account");
    }

    /** The auth token the app keeps with its account. */
    public static String token() {
        // Uses the first account, so one must exist; peekAuthToken returns the stored token
        // without asking the authenticator.
        return AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(accounts()[0],
                "com.quarovex.apteka366.account.auth_token");
    }

    /** The shown dialog that holds the given text, once one does. */
    public static Dialog dialogWith(String text) {
        // A one-slot array lets the lambda hand its match out.
        Dialog[] found = new Dialog[1];
        AppRun.waitFor("a dialog with \"" + text + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs count, and the text may be part of a longer string, unlike
                // AppRun.find's exact match. Hidden views inside a dialog are searched too, and
                // when several dialogs hold the text, the last in the list wins.
                if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the button of the shown dialog that holds the given text. */
    public static void answer(String text, int button) {
        ((androidx.appcompat.app.AlertDialog) dialogWith(text)).getButton(button).performClick();
        // Work posted by the button's click runs before the caller goes on.
        AppRun.idle();
    }

    /**
     * Checks for the text as a substring, depth-first over the tree, with no visibility check.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the day (month from 0) in the date picker that tapping the field opens. */
    public static void pickDate(View field, int year, int month, int day) {
        // The tap on the field opens the picker, and the latest dialog is taken to be it, so no
        // other dialog may open in between.
        field.performClick();
        AppRun.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button hands the date to the picker's listener, and the drain lets what it
        // posts run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Hands the caller what the activity it started for a result returns on finishing. */
    public static void returnResult(Activity caller, Activity finished) {
        // Finishing is waited for because it can follow background work; the result is read only
        // after it.
        AppRun.waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        // receiveResult finds the request code by the intent the caller started, which is the
        // finished activity's own intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRun.idle();
    }

    /**
     * A client registered on the server, not through the app: with fio null it has no profile;
     * with confirmPhone its phone is confirmed by the code the server sent.
     */
    public static void newClient(String email, String password, String fio, String phone, boolean confirmPhone)
            throws Exception {
        // The register call sends a form in which email and password go unencoded, so they must
        // not hold & or =; phone and fio are URL-encoded.
        String token = call("POST", "auth/register", null, "email=" + email + "&password=" + password
                + "&phone=" + URLEncoder.encode(phone, "UTF-8")
                + (fio == null ? "" : "&fio=" + URLEncoder.encode(fio, "UTF-8"))).get("auth_token").getAsString();
        if (confirmPhone) {
            // A code is sent, then checked with the code ShopServer.lastCode gives for this phone,
            // so the phone ends confirmed.
            call("PUT", "phone/code/send", token, "{\"phone\":\"" + phone + "\"}");
            call("PUT", "phone/code/check", token, "{\"phone\":\"" + phone + "\",\"code\":\"" + ShopServer.lastCode(phone) + "\"}");
        }
    }

    /** The client's online cart on the server holds the item, as if put there on another device. */
    public static void putInOnlineCart(String email, String password, long itemId, int quantity) throws Exception {
        // Logs in on the server directly to get a token for the cart change.
        String token = call("POST", "auth/login", null, "email=" + email + "&password=" + password).get("auth_token").getAsString();
        call("POST", "onlinecart/change", token, "{\"items\":[{\"id\":" + itemId + ",\"quantity\":" + quantity + "}]}");
    }

    /** A request to the server stand-in (a form without a token, JSON with one); null on an error status. */
    public static JsonObject call(String method, String path, String token, String body) throws Exception {
        // The URL is the base URL AppRun.newServer stored plus the path, so a server must already
        // be running.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("apteka366.api.url") + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("auth_token", token);
        }
        if (body != null) {
            http.setDoOutput(true);
            // The body type follows the token: a call without a token sends a form, and a call
            // with one sends JSON.
            http.setRequestProperty("Content-Type", token == null ? "application/x-www-form-urlencoded" : "application/json");
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status from 400 up returns null without reading the error body.
        if (http.getResponseCode() >= 400) {
            return null;
        }
        // With \A as the delimiter the Scanner returns the whole body as one token, and an empty
        // body gives an empty JsonObject.
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.hasNext() ? JsonParser.parseString(all.next()).getAsJsonObject() : new JsonObject();
        }
    }
}
