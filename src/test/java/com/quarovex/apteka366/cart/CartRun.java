/*
 * Shared steps for the order-flow tests, all run on the main looper through AppRun. They cover
 * starting the main screen with a seeded cart, walking cart → pharmacy list → confirmation →
 * checkout → placed order, and reading screens back as text. Most checks go through rows(), which
 * scrolls a RecyclerView through every position and joins each laid-out row's visible texts, so
 * tests can match substrings bounded by '|'. Lists and rows are found through the fragment in
 * contentFrame, so a screen with a view must be there.
 */
package com.quarovex.apteka366.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders area's steps from the app's start: a cart filled the way the catalogue fills it, a
 * device at a known place in Moscow, and the way from the cart through the pharmacy choice to
 * checkout and a placed order.
 */
public final class CartRun {

    private CartRun() {
    }

    /** The main screen in Moscow, the device near the Kremlin with location granted, the given cart (id, quantity, ...). */
    public static NavigationActivity start(long... cart) {
        // The location is set first, so it is already in place when the main screen starts.
        AppRun.locate(55.751, 37.59);
        NavigationActivity main = AppRun.toMainScreen("Москва");
        DataRepository repository = AppModule.provideRepository(main);
        List<Long> ids = new ArrayList<>();
        // The varargs hold pairs with ids at even positions; an odd length fails at cart[i + 1]
        // below with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cart.length; i += 2) {
            ids.add(cart[i]);
        }
        // The items are loaded, blocking until the first emission, before any quantity is set;
        // start(1001, 2, 1007, 3) loads ids 1001 and 1007, then sets 2 and 3.
        repository.loadItemsByIds(ids).toBlocking().first();
        for (int i = 0; i < cart.length; i += 2) {
            // The quantity is narrowed with an int cast, so a value above Integer.MAX_VALUE wraps.
            repository.updateCartItem(cart[i], (int) cart[i + 1]).await();
        }
        return main;
    }

    /** The fragment on top of the main screen. */
    public static Fragment screen(NavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Waits for the given screen type on top, with the given text shown. */
    public static <F extends Fragment> F await(NavigationActivity main, Class<F> type, String text) {
        AppRun.waitFor(type.getSimpleName() + " showing " + text,
                () -> type.isInstance(screen(main)) && AppRun.find(main, text) != null);
        // The wait has already checked the type, so the cast fails only if the screen changed in
        // between.
        return type.cast(screen(main));
    }

    /** The cart tab, with the row of the given item laid out, scrolled to the row showing the text. */
    public static void openCart(NavigationActivity main, String text) {
        main.findViewById(R.id.nav_cart).performClick();
        AppRun.waitFor("the cart showing " + text, () -> rows(list(main)).toString().contains(text));
        scrollTo(main, text);
    }

    /** The screen's list. */
    public static RecyclerView list(NavigationActivity main) {
        View view = screen(main).getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.recycler_view);
        // The two id spellings are tried in turn; the result is null when the fragment has no view
        // or neither id is in it.
        return list != null ? list : view == null ? null : view.findViewById(R.id.recyclerView);
    }

    /** Scrolls the screen's list until a row shows the given text. */
    public static void scrollTo(NavigationActivity main, String text) {
        scrollTo(main, list(main), text);
    }

    /** Scrolls the activity's list until a row shows the given text. */
    public static void scrollTo(Activity activity, RecyclerView list, String text) {
        // The loop stops as soon as the text is on screen or every position has been tried; a text
        // that never shows returns quietly, and the next lookup then fails.
        for (int i = 0; i < list.getAdapter().getItemCount() && AppRun.find(activity, text) == null; i++) {
            list.scrollToPosition(i);
            AppRun.idle();
        }
    }

    /** The laid-out row of the list that shows the given text. */
    public static View row(Activity activity, RecyclerView list, String text) {
        View view = AppRun.find(activity, text);
        // Climbs from the matched view up to the list's direct child; the text must be on screen,
        // or view is null here.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts of each row of a list, '|' after each. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position before asking for its holder makes off-screen rows lay
            // out, and it leaves the list at its last row.
            list.scrollToPosition(i);
            AppRun.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            StringBuilder texts = new StringBuilder();
            // A position with no holder still adds an empty string, so index i of the result stays
            // row i.
            if (holder != null) {
                texts(holder.itemView, texts);
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder texts) {
        // GONE and INVISIBLE views are skipped together with all their children, so only what
        // shows is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so no empty "||" segment appears; EditText contents count as
        // well.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** From the cart tab through the pharmacy list to the given pharmacy's confirmation. */
    public static void toConfirmation(NavigationActivity main, String pharmacy) {
        main.findViewById(R.id.nav_cart).performClick();
        AppRun.waitFor("the checkout button", () -> rows(list(main)).toString().contains("Оформить заказ"));
        scrollTo(main, "Оформить заказ");
        AppRun.click(main, "Оформить заказ");
        AppRun.waitFor("the pharmacy " + pharmacy, () -> rows(list(main)).toString().contains(pharmacy));
        scrollTo(main, pharmacy);
        AppRun.click(main, pharmacy);
        AppRun.waitFor("the confirmation", () -> AppRun.find(main, "Подтверждение заказа") != null);
    }

    /** Confirms the pharmacy's items and waits for checkout with its contact form in view. */
    public static void toCheckout(NavigationActivity main, String pharmacy) {
        toConfirmation(main, pharmacy);
        AppRun.click(main, "Подтвердить");
        AppRun.waitFor("checkout", () -> AppRun.find(main, "Оформление заказа") != null);
        RecyclerView list = list(main);
        // The contact form sits at the end of the checkout list, so the last position is scrolled
        // in before any typing.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.idle();
    }

    /** Types into the checkout's contact field (R.id.nameInput, emailInput, phoneInput), focused as by a tap. */
    public static void type(Activity activity, int input, String text) {
        EditText field = ((TextInputLayout) activity.findViewById(input)).getEditText();
        // Focus is given and then taken back around setting the text, as a tap and leaving the
        // field would do, before the looper runs.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        AppRun.idle();
    }

    /** The message of the app's (androidx) message dialog on screen, or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an androidx AlertDialog that is still showing counts; a platform
        // android.app.AlertDialog gives null.
        TextView message = dialog instanceof AlertDialog && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    /** Taps the OK button of the androidx dialog on screen. */
    public static void dismissDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling finish; the latest dialog must be an androidx
        // AlertDialog, or the cast above throws.
        AppRun.idle();
    }

    /** The whole way from the cart to a placed order, whose details then show. */
    public static void placeOrder(NavigationActivity main, String pharmacy) {
        toCheckout(main, pharmacy);
        type(main, R.id.nameInput, "Анна");
        type(main, R.id.emailInput, "anna@example.ru");
        type(main, R.id.phoneInput, "9161234567");
        // The submit button is at the end of the list, so the list is scrolled back to it after
        // the fields are typed.
        scrollTo(main, "Оформить заказ");
        AppRun.click(main, "Оформить заказ");
        AppRun.waitFor("the placed order", () -> AppRun.find(main, "Заказ оформлен") != null);
    }
}
