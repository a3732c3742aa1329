/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions), which no registry here serves. The app only
 * builds it for an activity (AppModule.provideRxPermissions) and hands it on unused.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;

public class RxPermissions {

    /**
     * The activity is only held; no request methods exist here, unlike the real class.
     */
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }
}
