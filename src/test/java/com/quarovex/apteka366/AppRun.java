package com.quarovex.apteka366;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
        if (server != null) {
            server.stop();
        }
        server = ShopServer.start();
        System.setProperty("apteka366.api.url", server.baseUrl());
        for (String name : SINGLETONS) {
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
        Activity current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!wanted.isInstance(current)) {
            idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } else if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("stuck on " + current.getClass().getSimpleName());
            } else {
                pause();
            }
        }
        return (A) current;
    }

    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background requests and the main looper run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
            idle();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
