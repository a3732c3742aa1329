/*
 * Drives the search screen through Robolectric against a local ShopServer. Setup starts a new
 * server and reaches the main screen for Moscow. The tests cover suggestions and history, online,
 * local and offline results, sorting and brand filtering, the not-found request form with its
 * validation, its retry after a connection error, and voice search. The helpers open the screen,
 * submit a query as the keyboard's search action, and wait for a row's text. The tests also read
 * the fragment's fields directly, such as hintView, recyclerView, suggestionRecyclerView and
 * actionClear.
 */
package com.quarovex.apteka366.items_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.home.HomeFragment;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ItemsSearchTest {

    private ShopServer server;
    private NavigationActivity main;

    @Before
    public void start() throws Exception {
        // Kept so tests can stop the server, read its base URL or read the feedback it received.
        server = AppRun.newServer();
        main = AppRun.toMainScreen("Москва");
    }

    private EditText openSearch() {
        main.findViewById(R.id.search).performClick();
        // The fragment transaction may not have run yet, so this waits for it. R.id.search names
        // both the button on the main screen and the field inside the fragment, so the field is
        // found within the fragment's own view.
        AppRun.waitFor("the search screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof ItemsSearchFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView().findViewById(R.id.search);
    }

    private void submit(EditText search, String text) {
        search.setText(text);
        // Sends the keyboard's search action rather than only changing the text. Typing alone asks
        // for suggestions (see the first test), while this submits the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle();
    }

    private ItemsSearchFragment screen() {
        // The cast throws if any other fragment fills contentFrame, so call this only while the
        // search screen is shown.
        return (ItemsSearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Waits until the view (a list of the search screen) shows a row with the given text. */
    private static void waitShown(String what, View view, String text) {
        AppRun.waitFor(what + ": " + text, () -> AppRun.find(view, text) != null);
    }

    // job 10
    @Test
    public void searchShowsHistorySuggestionsResultsAndOfflineResults() {
        EditText search = openSearch();
        ItemsSearchFragment screen = screen();
        // With no history yet, the screen shows its hint instead.
        AppRun.waitFor("the empty history's hint", () -> screen.hintView.isShown());
        // Typing without submitting asks the server for suggestions.
        search.setText("ибу");
        waitShown("online suggestions", screen.suggestionRecyclerView, "Ибупрофен таблетки 200 мг №50");
        AppRun.click(main, "Ибупрофен таблетки 200 мг №50");
        // Choosing a suggestion fills the field with its text and runs the search.
        assertEquals("Ибупрофен таблетки 200 мг №50", search.getText().toString());
        waitShown("online results", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
        // RecyclerView builds views only for rows on screen, and AppRun.find searches views.
        // Scrolling to the last position is therefore needed before the analogue rows can be
        // found.
        screen.recyclerView.scrollToPosition(screen.recyclerView.getAdapter().getItemCount() - 1);
        waitShown("analogues", screen.recyclerView, "Ибуфен Экспресс капсулы 400 мг №10");
        screen.actionClear.performClick();
        // Clearing the field shows the history, where the earlier query appears in lower case.
        waitShown("history", screen.suggestionRecyclerView, "ибупрофен таблетки 200 мг №50");
        // The server finds nothing for the Latin spelling, so the row can only come from the local
        // search by transliteration.
        submit(search, "ibuprofen");
        waitShown("local results of a query the server finds nothing for", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
        // With the server stopped, the Cyrillic query still shows the cached item.
        server.stop();
        submit(search, "ибупрофен");
        waitShown("local results without the server", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
    }

    @Test
    public void searchResultsSortByPriceAndFilter() throws Exception {
        // the catalogue loads the brands that the filter lists
        main.findViewById(R.id.nav_catalog).performClick();
        // The filter lists brands only after the catalogue has loaded them, so the test visits the
        // catalogue first and then returns home.
        AppRun.waitFor("the brands", () -> AppRun.loaded(main, "brands"));
        main.findViewById(R.id.nav_main).performClick();
        AppRun.waitFor("the home screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
        EditText search = openSearch();
        ItemsSearchFragment screen = screen();
        submit(search, "ибу");
        waitShown("results in the server's order", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
        AppRun.click(main, "Сортировать");
        // The sort dialog is expected under the fragment tag "dialog".
        DialogFragment sort = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        sort.getDialog().findViewById(R.id.args_price_desc).performClick();
        // the user leaves the app before the dialog closes, and comes back
        SignIn.controller(main).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SignIn.controller(main).restart().resume();
        assertFalse(sort.isAdded());
        waitShown("the sort shown", screen.recyclerView, "По цене");
        // The dearest item is expected as the list's second child.
        AppRun.waitFor("the dearest first", () -> AppRun.find(screen.recyclerView.getChildAt(1), "Ибупрофен суспензия детская 100 мг/5 мл 100 мл") != null);
        // a filter that the one item found does not match offers the no-results form
        submit(search, "Ибупрофен таблетки");
        waitShown("the one found", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
        // Catalog.filter applies a brand that the single item found does not match, so no results
        // remain.
        Catalog.filter(main, "Северфарм");
        AppRun.waitFor("the no-results form", () -> AppRun.find(screen.recyclerView, "Сообщить о поступлении") != null);
    }

    // job 11
    @Test
    public void notFoundRequestSendsNameAndPhone() {
        EditText search = openSearch();
        ItemsSearchFragment screen = screen();
        // The server finds nothing for this query, so the list shows the not-found form.
        submit(search, "йод");
        AppRun.waitFor("the no-results form", () -> AppRun.find(screen.recyclerView, "Сообщить о поступлении") != null);
        EditText name = screen.recyclerView.findViewById(R.id.name);
        EditText phone = screen.recyclerView.findViewById(R.id.phone);
        TextInputLayout nameInput = screen.recyclerView.findViewById(R.id.name_input);
        TextInputLayout phoneInput = screen.recyclerView.findViewById(R.id.phone_input);
        View confirm = screen.recyclerView.findViewById(R.id.confirm);
        // The name field starts filled with the query.
        assertEquals("йод", name.getText().toString());

        confirm.performClick();
        // An empty phone gives the "fill in the field" error first.
        assertEquals("Заполните поле", String.valueOf(phoneInput.getError()));
        phone.setText("916123");
        confirm.performClick();
        // Six digits are too few, so the error asks for the whole number.
        assertEquals("Введите номер телефона полностью", String.valueOf(phoneInput.getError()));
        phone.setText("9161234567");
        name.setText("");
        confirm.performClick();
        // Ten digits clear the phone error, and the emptied name field now gets its own error.
        assertNull(phoneInput.getError());
        assertEquals("Заполните поле", String.valueOf(nameInput.getError()));
        // No request reaches the server while any field is invalid.
        assertTrue(server.feedback().isEmpty());

        name.setText("Йод раствор 5%");
        confirm.performClick();
        AppRun.waitFor("the thanks", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject sent = server.feedback().get(0);
        assertEquals("Йод раствор 5%", sent.get("message").getAsString());
        // The ten typed digits are sent with the +7 prefix in the formatted pattern shown.
        assertEquals("+7 (916) 123-45-67", sent.get("contact").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the thanks dialog returns to the home screen.
        AppRun.waitFor("back to the home screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
    }

    @Test
    public void notFoundRequestWithoutServerOffersRetry() throws Exception {
        EditText search = openSearch();
        ItemsSearchFragment screen = screen();
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        server.stop();
        submit(search, "йод");
        AppRun.waitFor("the no-results form of the offline search", () -> AppRun.find(screen.recyclerView, "Сообщить о поступлении") != null);
        ((EditText) screen.recyclerView.findViewById(R.id.phone)).setText("9161234567");
        screen.recyclerView.findViewById(R.id.confirm).performClick();
        // With the server stopped, sending the form opens the retry dialog under the tag "dialog".
        AppRun.waitFor("the retry dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // A new server on the same port lets the retried request reach the base URL the app
        // already uses. The finally block stops it even when an assertion fails.
        ShopServer again = ShopServer.start(port);
        try {
            DialogFragment retry = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
            assertEquals("Ошибка подключения", ((TextView) retry.getDialog().findViewById(R.id.label)).getText().toString());
            retry.getDialog().findViewById(R.id.action).performClick();
            // Exactly one request must arrive after the single retry click.
            AppRun.waitFor("the request sent on retry", () -> again.feedback().size() == 1);
            // The message is the prefilled query, because the name field was never edited.
            assertEquals("йод", again.feedback().get(0).get("message").getAsString());
        } finally {
            again.stop();
        }
    }

    /** The recogniser app, asked by the screen's speech button, hears the phrase. */
    private void speak(String phrase) {
        main.findViewById(R.id.speech).performClick();
        // The speech button must start the recogniser for a result. The phrase then comes back as
        // the only entry of EXTRA_RESULTS, with RESULT_OK.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>(Collections.singletonList(phrase));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppRun.idle();
    }

    // job 12
    @Test
    public void voiceSearchOpensSearchFromHomeAndFillsIt() {
        // Said on the home screen, the phrase opens the search screen with the phrase already
        // entered and searched.
        speak("ибупрофен");
        ItemsSearchFragment screen = screen();
        assertEquals("ибупрофен", screen.search.getText().toString());
        waitShown("results of the phrase said on the home screen", screen.recyclerView, "Ибупрофен таблетки 200 мг №50");
        // Clears the first query so the second phrase, said on the search screen itself, replaces
        // the empty field.
        screen.actionClear.performClick();
        speak("лоратадин");
        assertEquals("лоратадин", screen.search.getText().toString());
        waitShown("results of the phrase said on the search screen", screen.recyclerView, "Лоратадин таблетки 10 мг №10");
    }
}
