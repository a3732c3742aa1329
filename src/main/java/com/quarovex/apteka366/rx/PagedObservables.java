/*
 * Turns a page-by-page loader into an observable that emits each loaded page in order.
 * indexedPages asks for numbered pages of 250 until the server-reported position is reached.
 * cursorPages walks down from a version bound using exclusive limits until a page holds fewer than
 * 500 items. Each page is loaded with a blocking call on the subscribing thread, so subscribing
 * blocks until every page is done or the first error. A load error is passed to onError and ends
 * the loop without onCompleted. Because the observables use unsafeCreate, every emission checks
 * isUnsubscribed itself.
 */
package com.quarovex.apteka366.rx;

import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.Versioned;

import rx.Observable;
import rx.Single;
import rx.Subscriber;

public class PagedObservables {

    public interface IndexedPageLoader<T extends Versioned> {
        Single<? extends ItemGroup2<T>> loadPage(int page, int maxCount);
    }

    public interface CursorPageLoader<T extends Versioned> {
        Single<? extends ItemGroup2<T>> loadPageAfter(Long from, Long to, Boolean includeLast);
    }

    public static <T extends Versioned> Observable<ItemGroup2<T>> indexedPages(IndexedPageLoader<T> loader) {
        // unsafeCreate does not wrap the subscriber in a SafeSubscriber, so call must keep the
        // onNext/onError/onCompleted contract on its own.
        return Observable.unsafeCreate(new IndexedPagedOnSubscribe<>(loader));
    }

    public static <T extends Versioned> Observable<ItemGroup2<T>> cursorPages(CursorPageLoader<T> loader,
                                                                              Long lowerVersion, Long upperVersion,
                                                                              boolean onlyMissing) {
        return Observable.unsafeCreate(new CursorPagedOnSubscribe<>(loader, lowerVersion, upperVersion, onlyMissing));
    }

    /**
     * Requests pages of 250 and stops once the next page would start at or past the server-reported
     * position, the row count of all pages.
     */
    private static class IndexedPagedOnSubscribe<T extends Versioned> implements Observable.OnSubscribe<ItemGroup2<T>> {

        private final IndexedPageLoader<T> loader;

        public IndexedPagedOnSubscribe(IndexedPageLoader<T> loader) {
            this.loader = loader;
        }

        @Override
        public void call(Subscriber<? super ItemGroup2<T>> subscriber) {

            ItemGroup2<T> group;
            // A one-element array lets the error lambda set a flag the enclosing loop can read.
            // doOnError runs before onErrorReturn, so the flag is set before the null value comes
            // back.
            final boolean[] isError = {false};
            final int pageSize = 250;
            int page = 0;

            do {
                // Example with a position of 600: pages 0, 1 and 2 are emitted. After page 2, page
                // becomes 3 and 750 < 600 is false, so the loop stops. With a position of 0, only
                // page 0 is emitted.
                group = loader.loadPage(page, pageSize)
                        .doOnError(throwable -> {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(throwable);
                            }
                            isError[0] = true;
                        })
                        .onErrorReturn(throwable -> null)
                        .toBlocking()
                        .value();
                // On error the null group is never touched; returning here skips both onNext and
                // onCompleted, because onError has already been sent.
                if (isError[0]) {
                    return;
                }
                // Page is advanced before the loop test, so the condition checks whether the next
                // page still has rows.
                ++page;

                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(group);

            } while (page * pageSize < group.getPosition());

            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
    }

    private static class CursorPagedOnSubscribe<T extends Versioned> implements Observable.OnSubscribe<ItemGroup2<T>> {

        private final CursorPageLoader<T> loader;
        private final Long lowerBound;
        private final Long upperBound;
        private final boolean descending;

        public CursorPagedOnSubscribe(CursorPageLoader<T> loader, Long lowerBound, Long upperBound, boolean descending) {
            this.loader = loader;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.descending = descending;
        }

        @Override
        public void call(Subscriber<? super ItemGroup2<T>> subscriber) {

            // Starts at the caller's upper bound, then moves down to the last version of each page
            // received.
            Long lastUpperBound = upperBound;
            ItemGroup2<T> group;
            final boolean[] isError = {false};

            do {
                // Both limits are made exclusive. For example, bounds 10 and 1000 request (11,
                // 999); if that page's last version is 700, the next request is (11, 699). A null
                // bound is passed as null. includeLast is FALSE when the fourth factory argument
                // is true, otherwise null.
                group = loader.loadPageAfter(
                        lowerBound != null ? lowerBound + 1 : null,
                        lastUpperBound != null ? lastUpperBound - 1 : null,
                        descending ? Boolean.FALSE : null
                )
                        .doOnError(throwable -> {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(throwable);
                            }
                            isError[0] = true;
                        })
                        .onErrorReturn(throwable -> null)
                        .toBlocking()
                        .value();

                if (isError[0]) {
                    return;
                }
                // The cursor is advanced before the unsubscribe check; once unsubscribed, the
                // method returns without emitting this page.
                lastUpperBound = group.getLastVersion();
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(group);

                // keep loading while the server returns full pages
            } while (group.itemCount() >= 500);

            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
    }
}
