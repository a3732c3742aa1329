/*
 * Takes only the first value of the provider's last-known-location stream and then completes. If
 * that stream completes without a value, it emits null instead.
 */
package com.quarovex.apteka366.rx;

import android.content.Context;
import android.location.Location;

import com.quarovex.apteka366.data.AppModule;

import rx.Observable;

public class LocationObservable {

    /**
     * The device's last known location, or null when it has none.
     */
    public static Observable<Location> create(Context context) {
        return AppModule.provideLocationProvider(context).getLastKnownLocation().firstOrDefault(null);
    }
}
