/*
 * Reports soft-keyboard visibility changes for an activity's window as an observable of booleans.
 * A global layout listener on the decor view compares each visible-frame height with the last one.
 * A drop of more than 250 px emits true and a rise of more than 250 px emits false. Unsubscribing
 * removes the listener with the method that matches the API level. The decor view is taken when
 * the observable is created, so every subscription watches that same window.
 */
package com.quarovex.apteka366.rx;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class SoftKeyboardObservables {

    public static Observable<Boolean> softKeyboardVisibility(FragmentActivity activity) {
        return Observable.create(new KeyboardVisibilityOnSubscribe(activity));
    }

    private static class KeyboardVisibilityOnSubscribe implements Observable.OnSubscribe<Boolean> {

        private final View decorView;

        public KeyboardVisibilityOnSubscribe(FragmentActivity activity) {
            decorView = activity.getWindow().getDecorView();
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {

            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // The threshold is in pixels, the unit of the Rect filled by
                // getWindowVisibleDisplayFrame; a change of exactly 250 emits nothing.
                private final static int DM_HEIGHT_THRESHOLD = 250;
                private final Rect visibleFrame = new Rect();
                private int previousHeight;

                @Override
                public void onGlobalLayout() {

                    decorView.getWindowVisibleDisplayFrame(visibleFrame);
                    int visibleHeight = visibleFrame.height();
                    // previousHeight starts at 0, so the first layout only records a height and
                    // emits nothing.
                    if (previousHeight != 0) {
                        // Example: previous 1800, now 1000: 1800 > 1250, so true is emitted. Going
                        // back to 1800 then gives 1000 + 250 = 1250 < 1800, so false is emitted.
                        if (previousHeight > (visibleHeight + DM_HEIGHT_THRESHOLD)) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                            }
                        } else if ((previousHeight + DM_HEIGHT_THRESHOLD) < visibleHeight) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                            }
                        }
                    }
                    // The height is stored even when nothing is emitted, so several small changes
                    // of 250 px or less in a row never produce an event.
                    previousHeight = visibleHeight;
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older releases
            // need the deprecated removeGlobalOnLayoutListener.
            subscriber.add(Subscriptions.create(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } else {
                    //noinspection deprecation
                    decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }
            }));
        }
    }
}
