/*
 * Wires up the app process: installs MultiDex when the base context attaches, then starts
 * analytics SDKs, shared preferences and vector support in onCreate. It also registers a lifecycle
 * listener that logs an app-close event naming the screen the user left.
 */
package com.quarovex.apteka366;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.SharedAppPrefs;
import com.quarovex.apteka366.navigation.NavigationActivity;

import androidx.multidex.MultiDex;

import java.util.List;

public class Apteka366Application extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate, so whatever MultiDex.install sets up
        // is already in place when the SDKs below start.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.initSdks(this);
        AnalyticsEvents.initAppMetrica(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SharedAppPrefs.getInstance(this).init();
        ActivityLifecycleTracker.getInstance(this).addListener(new ActivityLifecycleTracker.LifecycleListener() {
            @Override
            public void onBecameForeground(Activity activity) {
            }

            @Override
            public void onBecameBackground(Activity activity) {
                // Defaults to the activity itself; for NavigationActivity the last fragment in its
                // fragment manager's list is taken as the visible screen instead.
                Object screen = activity;
                if (activity instanceof NavigationActivity) {
                    List<Fragment> fragments = ((NavigationActivity) activity).getSupportFragmentManager().getFragments();
                    screen = fragments.get(fragments.size() - 1);
                }
                // Only the simple class name is logged, e.g. a fragment class CartFragment is
                // reported as "CartFragment".
                String screenName = screen.getClass().getSimpleName();
                Log.d("DEBUG_TAG", "onBecameBackground: " + screenName);
                AnalyticsEvents.logAppClose(screenName);
            }
        });
    }
}
