/*
 * Stand-in for android-reactive-location's ReactiveLocationProvider, which no registry here serves:
 * the last known location comes from the platform's LocationManager instead of Google Play services.
 */
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import rx.Observable;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * The newest fix any enabled provider holds; completes empty when there is none.
     */
    public Observable<Location> getLastKnownLocation() {
        return Observable.fromCallable(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // getProviders(true) lists only enabled providers, so a fix held by a disabled
            // provider is never returned.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }).filter(location -> location != null);
    }
}
