/*
 * Counts started activities, adding one on each start and taking one away on each stop, and tells
 * the listeners only when that count goes from 0 to 1 or from 1 to 0. It is one shared instance,
 * made and registered with the Application on the first getInstance call. Listeners are kept in a
 * plain list and are called in the order they were added.
 */
package com.quarovex.apteka366;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (the first activity starts) and when it
 * goes to the background (the last started activity stops), with that activity.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    /**
     * Later getInstance calls ignore their application argument and return this same tracker,
     * which is registered only once.
     */
    private static ActivityLifecycleTracker instance;

    private final List<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Opening one activity from another starts the new one before the old one stops, so the count
     * goes 1, 2, 1 and no event fires.
     */
    private int startedActivities;

    public static ActivityLifecycleTracker getInstance(Application application) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        // There is no removal and no duplicate check, so a listener added twice is told twice.
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the start that takes the count from 0 to
        // 1 notifies.
        if (startedActivities++ == 0) {
            for (LifecycleListener listener : listeners) listener.onBecameForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the stop that brings the count to 0
        // notifies, and it passes the stopping activity.
        if (--startedActivities == 0) {
            for (LifecycleListener listener : listeners) listener.onBecameBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
