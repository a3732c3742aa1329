/*
 * Wraps Google Maps callbacks as RxJava 1 observables. mapReady emits the map once, after both the
 * async map callback and the map-loaded callback have fired, and then completes. mapClicks and
 * markerClicks install a listener on the map for each subscription and emit every click until
 * unsubscribed. Unsubscribing removes the listener on the main thread. The map keeps one click
 * listener and one marker listener, so a second subscription replaces the first one's listener,
 * and unsubscribing either of them sets the listener to null.
 */
package com.quarovex.apteka366.rx;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class MapObservables {

    public static Observable<GoogleMap> mapReady(SupportMapFragment mapFragment) {
        return Observable.create(new MapReadyOnSubscribe(mapFragment));
    }

    public static Observable<LatLng> mapClicks(GoogleMap map) {
        return Observable.create(new MapClickOnSubscribe(map));
    }

    public static Observable<Marker> markerClicks(GoogleMap map) {
        return Observable.create(new MarkerClickOnSubscribe(map));
    }

    private static class MapReadyOnSubscribe implements Observable.OnSubscribe<GoogleMap> {

        private SupportMapFragment fragment;

        public MapReadyOnSubscribe(SupportMapFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(Subscriber<? super GoogleMap> subscriber) {
            // Emission waits for both callbacks: getMapAsync delivers the map object, and
            // setOnMapLoadedCallback fires once rendering has finished. Each step checks
            // isUnsubscribed, so a subscriber that left in between gets nothing.
            final OnMapReadyCallback callback = map ->{
                if( !subscriber.isUnsubscribed()) {
                    map.setOnMapLoadedCallback(() ->{
                    if( !subscriber.isUnsubscribed()) {
                        subscriber.onNext(map);
                        subscriber.onCompleted();
                    }
                });
                }
            };
            fragment.getMapAsync(callback);
        }
    }

    private static class MapClickOnSubscribe implements Observable.OnSubscribe<LatLng> {

        private GoogleMap map;

        public MapClickOnSubscribe(GoogleMap map) {
            this.map = map;
        }

        @Override
        public void call(Subscriber<? super LatLng> subscriber) {

            final GoogleMap.OnMapClickListener listener = latLng -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(latLng);
                }
            };

            // Setting the listener replaces any click listener already on the map, including one
            // from an earlier subscription.
            map.setOnMapClickListener(listener);
            // MainThreadSubscription runs onUnsubscribe on the main thread, where map listeners
            // must be changed. Passing null detaches this subscription's listener.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    map.setOnMapClickListener(null);
                }
            });
        }
    }

    private static class MarkerClickOnSubscribe implements Observable.OnSubscribe<Marker> {

        private GoogleMap map;

        public MarkerClickOnSubscribe(GoogleMap map) {
            this.map = map;
        }

        @Override
        public void call(Subscriber<? super Marker> subscriber) {

            final GoogleMap.OnMarkerClickListener listener = marker -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(marker);
                }
                // Returning false tells the map the click was not consumed, so its default marker
                // behavior still runs after the emission.
                return false;
            };

            map.setOnMarkerClickListener(listener);
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    map.setOnMarkerClickListener(null);
                }
            });
        }
    }
}
