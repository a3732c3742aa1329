/*
 * Drives the app's catalogue in Robolectric tests the way a user would. start() brings up a fresh
 * server and the main screen, openGroups() and openAntipyretics() walk down to a list, and
 * names(), row(), quantity() and favourite() read what that list shows. Every step reads the
 * fragment in R.id.contentFrame, so each acts on whatever screen the last step left shown. Dialog
 * and filter steps find views by their text, and filter() hands FilterActivity's result back
 * through returnResult(), which replays the system's pause, result and resume order. Waits go
 * through AppRun.waitFor with conditions it checks again and again, so the steps tolerate the
 * app's background loads.
 */
package com.quarovex.apteka366.items;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.config.AppConfig;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.Client;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps the catalogue's tests share: from the start to a list, what a list shows, and its dialogs. */
public final class Catalog {

    /**
     * Holds only static steps; the private constructor keeps instances from being made.
     */
    private Catalog() {
    }

    /**
     * A fresh server, and the app from its start to the main screen in Moscow, once the server's
     * parameters have named the catalogue's roots and the discount group.
     */
    public static NavigationActivity start() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // Both values arrive with the server's parameters: a null group filter or a zero span
        // count means they have not landed yet.
        AppRun.waitFor("the server's parameters", () -> AppConfig.getInstance(main).getGroupFilter() != null
                && AppConfig.getInstance(main).getSpanCount() != 0);
        return main;
    }

    /** From the catalogue tab down through the given groups. */
    public static void openGroups(NavigationActivity main, String... path) {
        main.findViewById(R.id.nav_catalog).performClick();
        for (String group : path) {
            AppRun.waitFor(group, () -> AppRun.find(main, group) != null);
            // The fragment shown before the tap; the group counts as opened once any other
            // fragment has taken its place.
            Fragment from = shown(main);
            // the list ignores a tap on a row that a reload is rebinding: the user taps again
            AppRun.waitFor("the screen of " + group, () -> {
                // A tap is made only while the old screen is still up and the row is there again,
                // so a tap that already opened the next screen is never repeated on that screen.
                if (shown(main) == from && AppRun.find(main, group) != null) {
                    AppRun.click(main, group);
                    AppRun.idle();
                }
                return shown(main) != from;
            });
        }
    }

    /**
     * The seeded leaf group "Жаропонижающие" and its five items, named in the list's order, once
     * the group's load has brought the substance forms that the filters list.
     */
    public static void openAntipyretics(NavigationActivity main) {
        openGroups(main, "Лекарства", "Простуда и грипп", "Жаропонижающие");
        waitForNames(main, "Ибупрофен суспензия детская 100 мг/5 мл 100 мл", "Ибупрофен таблетки 200 мг №50",
                "Ибуфен Экспресс капсулы 400 мг №10", "Парацетамол сироп детский 120 мг/5 мл 100 мл",
                "Парацетамол таблетки 500 мг №20");
        AppRun.waitFor("the substance forms", () -> AppRun.loaded(main, "substance"));
    }

    public static Fragment shown(NavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Waits until the shown list's item names are the given ones, in this order. */
    public static void waitForNames(NavigationActivity main, String... names) {
        // Arrays.asList keeps the given order and List.equals compares element by element, so the
        // right names in another order do not end the wait.
        List<String> wanted = Arrays.asList(names);
        AppRun.waitFor("the items " + wanted, () -> names(main).equals(wanted));
    }

    /** The names on the item rows of the shown screen's lists, top to bottom. */
    public static List<String> names(NavigationActivity main) {
        List<String> names = new ArrayList<>();
        // With no fragment shown, or one without a view, the result is an empty list rather than a
        // failure.
        View view = shown(main) == null ? null : shown(main).getView();
        if (view != null) {
            collectNames(view, names);
        }
        return names;
    }

    /**
     * Walks the tree depth first, so names come out in layout order, and a hidden view skips its
     * whole subtree. Inside a RecyclerView only its laid-out children and their R.id.name views
     * are read, so rows not laid out are missing and lists nested inside a row are not walked.
     */
    private static void collectNames(View view, List<String> names) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                TextView name = ((RecyclerView) view).getChildAt(i).findViewById(R.id.name);
                if (name != null && name.isShown()) {
                    names.add(name.getText().toString());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** The shown list row of the item with this name. */
    public static View row(Activity activity, String name) {
        // The item must be on screen: the climb goes from the view with that text up to the child
        // whose parent is the RecyclerView, which is the whole row.
        View view = AppRun.find(activity, name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps a view of the item's row (R.id.buy, plus, minus, favorite) and runs what it starts. */
    public static void tap(Activity activity, String item, int viewId) {
        // The row is looked up by name on every tap, so a row that a reload has rebound is still
        // found.
        row(activity, item).findViewById(viewId).performClick();
        AppRun.idle();
    }

    public static String quantity(Activity activity, String item) {
        // The quantity exactly as the row shows it, e.g. "2" after buy, plus, plus and minus.
        return ((TextView) row(activity, item).findViewById(R.id.value)).getText().toString();
    }

    public static boolean favourite(Activity activity, String item) {
        return ((CheckBox) row(activity, item).findViewById(R.id.favorite)).isChecked();
    }

    /** Taps the view with the given text in the latest dialog. */
    public static void clickInDialog(String text) {
        // Only the latest dialog is searched, so a dialog still open beneath it is not.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
        AppRun.idle();
    }

    public static View find(View view, String text) {
        // contentEquals compares the TextView's CharSequence by its characters, so styled text
        // matches too. The search is depth first and returns the first match, the view itself
        // before its children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity the main screen started for a result last, as its intent. */
    public static Intent startedForResult(NavigationActivity main) {
        // Takes the next entry off the shadow's queue of activities started for a result, so each
        // call reads a different start; the main screen must have started one since the last read.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * Returns from the activity the main screen started, the way the system does: the main screen
     * pauses, gets the result, and resumes.
     */
    public static void returnResult(NavigationActivity main, Intent started, int resultCode, Intent data) {
        // The pause comes first because the system delivers a result to a paused activity before
        // resuming it. The result is matched to the same intent the activity was started with.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(started, resultCode, data);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The system resumes an activity's fragments after its onResume, in onPostResume.
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");
        AppRun.idle();
    }

    /**
     * Taps the list's "Фильтр", checks the given choices on the filter screen and applies them. A
     * list passes its choices once their load has landed; until then the screen opens without them,
     * and the user goes back and opens it again.
     */
    public static FilterActivity filter(NavigationActivity main, String... choices) {
        // A one-slot array lets the lambda keep the screen it opened, since a lambda can only read
        // effectively final locals.
        FilterActivity[] filter = new FilterActivity[1];
        AppRun.waitFor(Arrays.toString(choices), () -> {
            // Each try taps "Фильтр" again and builds a new FilterActivity; the last one built is
            // the screen on which the choices are then clicked.
            filter[0] = openFilter(main);
            return Arrays.stream(choices).allMatch(choice -> AppRun.find(filter[0], choice) != null);
        });
        for (String choice : choices) {
            AppRun.click(filter[0], choice);
        }
        // Applying sets the filter screen's result code and intent, and these go back to the main
        // screen together with the intent the screen was built from.
        AppRun.click(filter[0], "Применить");
        returnResult(main, filter[0].getIntent(), shadowOf(filter[0]).getResultCode(), shadowOf(filter[0]).getResultIntent());
        return filter[0];
    }

    /** Taps the list's "Фильтр" and opens the filter screen that the tap started. */
    public static FilterActivity openFilter(NavigationActivity main) {
        AppRun.click(main, "Фильтр");
        // setup() takes the activity through create, start and resume with the intent the main
        // screen started for its result.
        return Robolectric.buildActivity(FilterActivity.class, startedForResult(main)).setup().get();
    }

    /** Signs the seeded client in through DataRepository's login path, as the login screen does. */
    public static void signIn(Activity activity) {
        DataRepository repository = AppModule.provideRepository(activity);
        // Both calls block on RxJava Observables and take their first value, so the steps run in
        // order on the test thread.
        String token = repository.loginWithPhone("anna.ivanova@example.ru", "anna2024").toBlocking().first().getAuthToken();
        Client client = repository.getClient(token).toBlocking().first();
        // The token is set on the fetched client before the save, so the stored client carries it.
        client.setAuthToken(token);
        // value() blocks until the save's Single completes.
        repository.saveClient(client).toBlocking().value();
    }
}
