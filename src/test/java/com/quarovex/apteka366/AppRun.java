/*
 * Drives the app under Robolectric from its launcher through each activity it starts, and gives
 * the tests their shared steps: finding and tapping views by text, granting a location, and
 * waiting on conditions. Each run must call newServer first. It replaces the server, sets the
 * apteka366.api.url property to the new server's URL and nulls each listed singleton's static
 * instance field. follow and followNext turn queued start intents into built activities. waitFor
 * and settle alternate short sleeps with main-looper drains, so background threads and the results
 * they post both move forward, and they fail after sixty seconds.
 */
package com.quarovex.apteka366;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app the way its host would: a fresh shop server stand-in that the app's base-URL setting
 * points at, the manifest's launcher activity, and each activity that one starts in turn.
 */
public final class AppRun {

    /**
     * The current run's server, kept so the next newServer can stop it; it is null before the
     * first run.
     */
    private static ShopServer server;

    private AppRun() {
    }

    /**
     * The app's singletons keep the context and state of the run that made them, and Robolectric
     * keeps static state from test to test: each run starts without them.
     */
    private static final String[] SINGLETONS = {"api.ApiClient", "config.AppConfig", "data.DataRepository",
            "cache.LocalRepository", "data.SharedAppPrefs", "ui2.DeviceIdProvider", "ActivityLifecycleTracker",
            "speller.SpellerSingleton", "speller.SpellCheckerManager"};

    /** A shop server with fresh state, which the app's next ApiClient talks to. */
    public static ShopServer newServer() throws Exception {
        // The previous run's server is stopped before a new one starts, and the first call has
        // none to stop.
        if (server != null) {
            server.stop();
        }
        server = ShopServer.start();
        // SignIn.call reads this same property, so direct test requests reach the server the app
        // is pointed at.
        System.setProperty("apteka366.api.url", server.baseUrl());
        for (String name : SINGLETONS) {
            // Each name is resolved under the app's package and must declare a field named
            // instance; a missing class or field throws and ends the run. Because the field is
            // static, the target passed to set is null.
            Field field = Class.forName("com.quarovex.apteka366." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return server;
    }

    /** The launcher activity, started the way the launcher starts it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Starts the given intent's activity and follows every activity it (and each next one) starts,
     * until an activity of the wanted type is resumed.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Intent intent, Class<A> wanted) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the screen is fully shown before its start queue is read.
        Activity current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // One wall-clock minute covers the whole chain of activities, not each one.
        long deadline = System.currentTimeMillis() + 60000;
        while (!wanted.isInstance(current)) {
            // Draining first lets the current activity post its startActivity before the queue is
            // read.
            idle();
            // getNextStartedActivity takes the intent off the queue. Starts made through the
            // application context land in the application's queue, so that queue is checked
            // second.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // The next activity is built fresh from its intent, and the one before is left as
                // it was, neither paused nor finished.
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } else if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("stuck on " + current.getClass().getSimpleName());
            } else {
                // Nothing has started yet, so a short sleep lets background threads progress
                // before the next drain.
                pause();
            }
        }
        // The loop's isInstance test guarantees this cast, which is why the unchecked warning is
        // suppressed.
        return (A) current;
    }

    /**
     * The intent must name an explicit component. asSubclass throws ClassCastException for a class
     * that is not an Activity, and an unknown class name fails the test.
     */
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From the app's start on a first run to its main screen: the welcome slides, then the city
     * page, where the given city is picked.
     */
    public static NavigationActivity toMainScreen(String city) {
        WelcomeActivity welcome = follow(launcherIntent(), WelcomeActivity.class);
        // The welcome screen's button labelled Далее leads to the city list.
        click(welcome, "Далее");
        // The city list is filled asynchronously, so the wait comes before the tap.
        waitFor("the city " + city, () -> find(welcome, city) != null);
        click(welcome, city);
        // The city tap makes the welcome activity start the main screen, which followNext takes
        // from the welcome's own queue.
        return followNext(welcome, NavigationActivity.class);
    }

    /** Follows what the given activity starts next, until an activity of the wanted type runs. */
    public static <A extends Activity> A followNext(Activity from, Class<A> wanted) {
        // peek leaves the intent queued, so the wait does not consume it and the next line can
        // take it. Only starts made through this activity are seen here.
        waitFor("the next activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(shadowOf(from).getNextStartedActivity(), wanted);
    }

    /** The shown view whose text is the given one, or null. */
    public static View find(Activity activity, String text) {
        // The search starts at the window's decor view, so the whole activity window is searched
        // but not dialogs, which have windows of their own.
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The shown view under the given one with the given text, or null. */
    public static View find(View view, String text) {
        // isShown is false when any ancestor is hidden, so a hidden view prunes its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly. contentEquals compares characters, so styled text
        // also matches, and buttons count because Button extends TextView.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so when texts repeat the first match in
            // layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the given text, or the nearest clickable view around it. */
    public static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        // The climb goes up to the nearest clickable ancestor, so a text inside a clickable row
        // taps the row. If nothing is clickable, the climb stops at the topmost view and the tap
        // goes there.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Work posted by the click runs before the caller looks again.
        idle();
    }

    /** Location granted, and the device's last known place at the given coordinates. */
    public static void locate(double latitude, double longitude) {
        // Both fine and coarse permissions are granted, so either check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix's time is set to now; a Location's time is 0 otherwise.
        here.setTime(System.currentTimeMillis());
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The provider is enabled as well as given a last fix, and both apply to GPS_PROVIDER
        // only.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Only tasks already due on the paused main looper run, not delayed ones or background
        // threads, which is why callers sleep between drains.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app has marked the given table's last load as ended. */
    public static boolean loaded(Activity activity, String table) {
        // Blocks until the repository's state stream for the table emits its first value; if the
        // stream completes empty, first() throws.
        return AppModule.provideRepository(activity).getStates(table).toBlocking().first().isLoaded();
    }

    /** Lets the app's background work and the main looper run for half a second, so reloads under way land. */
    public static void settle(String what) {
        // The condition ignores the app's state, so the half second passes while waitFor keeps
        // sleeping and draining.
        long landed = System.currentTimeMillis() + 500;
        waitFor(what, () -> System.currentTimeMillis() > landed);
    }

    /** Lets the app's background requests and the main looper run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        // One drain comes before the first check, so a condition that due work already meets
        // passes without a sleep.
        idle();
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a failed check, so a condition met late still
            // passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
            idle();
        }
    }

    /**
     * Sleeps 20 ms. An interrupt is set again on the thread rather than lost, and the caller's
     * loop goes on.
     */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
