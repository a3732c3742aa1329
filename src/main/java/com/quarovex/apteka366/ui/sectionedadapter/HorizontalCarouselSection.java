/*
 * A one-row section whose single item holds a horizontal RecyclerView, backed by its own
 * SectionedAdapter built from the given child sections. Each CarouselViewHolder sets up a snap
 * helper and an indicator. When enabled, it also sets up a Handler-timed runnable that moves
 * forward one position every autoScrollDelay milliseconds and wraps to 0 after the last item. The
 * outer adapter's attach callback starts the indicator observer and the timer, and its detach and
 * recycle callbacks stop them. A manual swipe that settles on a different item restarts the timer
 * from that item.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.MyRecyclerViewIndicator;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HorizontalCarouselSection extends Section<HorizontalCarouselSection.CarouselViewHolder> {

    private boolean showIndicator;

    private boolean pagerSnap;

    private boolean autoScroll;

    /**
     * Static, so a change applies to every carousel; it is read each time a tick is scheduled.
     */
    public static long autoScrollDelay = TimeUnit.SECONDS.toMillis(8);

    /**
     * Built once per section and passed to every holder this section creates, so those holders
     * share one set of inner items.
     */
    private final SectionedAdapter innerAdapter;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the section.
     */
    private Handler handler;

    public static class CarouselViewHolder extends RecyclerView.ViewHolder {

        private SectionedAdapter adapter;
        private Handler handler;
        private Runnable autoScrollRunnable;

        private MyRecyclerViewIndicator indicator;

        /**
         * Every kind of inner data change re-evaluates indicator visibility and refreshes it.
         */
        private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                updateIndicator();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateIndicator();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateIndicator();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateIndicator();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateIndicator();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateIndicator();
            }
        };
        private final boolean showIndicator;
        private boolean observerRegistered;
        private final boolean autoScroll;

        /**
         * Position the timer advances from; a manual swipe replaces it with the snapped item's
         * position.
         */
        private int currentPosition;

        /**
         * Set just before the timer's own smooth scroll, so the idle state that follows is not
         * treated as a user swipe; that idle clears it.
         */
        private boolean ignoreScroll;

        public CarouselViewHolder(View itemView, Handler handler, SectionedAdapter adapter, boolean showIndicator, boolean pagerSnap, boolean autoScroll) {
            super(itemView);
            this.handler = handler;
            this.adapter = adapter;
            this.showIndicator = showIndicator;
            this.autoScroll = autoScroll;

            RecyclerView recyclerView = itemView.findViewById(R.id.horizontal_recycler_view);
            indicator = itemView.findViewById(R.id.circle_indicator);

            SnapHelper snapHelper;

            if (pagerSnap) {
                snapHelper = new PagerSnapHelper();
            } else {
                // Outside pager mode, snapping aligns an item with the start edge.
                snapHelper = new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START);
            }

            snapHelper.attachToRecyclerView(recyclerView);
            // The indicator gets the same snap helper that the list snaps with.
            indicator.attachToRecyclerView(recyclerView, snapHelper);

            // Sets initial visibility; the observer that keeps it current is only registered on
            // attach.
            updateIndicator();

            if (autoScroll) {
                autoScrollRunnable = () -> {
                    // Example with 3 items: the position goes 1, 2, then 3, which is >= 3 and
                    // wraps to 0.
                    currentPosition++;
                    int itemCount = adapter.getItemCount();
                    if (currentPosition >= itemCount) {
                        currentPosition = 0;
                    }
                    ignoreScroll = true;
                    recyclerView.smoothScrollToPosition(currentPosition);
                    // Re-posts itself, so ticks continue until cancelAutoScroll removes the
                    // pending runnable.
                    scheduleAutoScroll();
                };

                // A manual swipe restarts the auto-scroll timer from the snapped item
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // A user scroll restarts the timer only if it settled on a different
                            // item; settling back on the same item leaves the pending tick as it
                            // is.
                            if (!ignoreScroll) {
                                View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                                if (snapView != null) {
                                    int position = recyclerView.getChildAdapterPosition(snapView);
                                    if (position != RecyclerView.NO_POSITION) {
                                        if (position != currentPosition) {
                                            currentPosition = position;
                                            scheduleAutoScroll();
                                        }
                                    }
                                }
                            } else {
                                // Consumes the flag set by the timer's own scroll.
                                ignoreScroll = false;
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
                });
            }

            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new GridSpacingDecoration(recyclerView.getResources().getDimensionPixelSize(R.dimen.base_0), 1));
        }

        /**
         * Adds the observer only when the indicator is shown; observerRegistered lets
         * unregisterObserver skip an observer that was never added.
         */
        private void registerObserver() {
            if (showIndicator) {
                adapter.registerAdapterDataObserver(adapterObserver);
                observerRegistered = true;
            }
        }

        private void scheduleAutoScroll() {
            if (autoScroll) {
                // Removing first keeps at most one tick pending, so repeated attaches or swipes do
                // not stack timers.
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, autoScrollDelay);
            }
        }

        private void cancelAutoScroll() {
            handler.removeCallbacks(autoScrollRunnable);
        }

        private void unregisterObserver() {
            if (observerRegistered) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
                observerRegistered = false;
            }
        }

        private void updateIndicator() {
            if (showIndicator) {
                // Hidden for zero or one item, since there is nothing to page between.
                indicator.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
                indicator.refresh();
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    public HorizontalCarouselSection(boolean showIndicator, boolean pagerSnap, boolean autoScroll, Section... sections) {
        this.showIndicator = showIndicator;
        this.pagerSnap = pagerSnap;
        this.autoScroll = autoScroll;

        handler = new Handler();

        innerAdapter = new SectionedAdapter();
        innerAdapter.addSections(sections);
    }

    @Override
    public int getItemCount() {
        // The whole carousel takes one row of the outer list.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_horizontal_wrapper;
    }

    /**
     * Left empty: all wiring happens once in the holder constructor, and the inner adapter
     * supplies the content.
     */
    @Override
    protected void bindViewHolder(CarouselViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    protected CarouselViewHolder createViewHolder(View itemView) {
        // Each holder gets this section's shared handler and inner adapter plus the three flags.
        return new CarouselViewHolder(itemView, handler, innerAdapter, showIndicator, pagerSnap, autoScroll);
    }

    @Override
    public void onViewAttached(CarouselViewHolder holder) {
        // Attaching starts both the indicator observer and the timer.
        holder.registerObserver();
        holder.scheduleAutoScroll();
    }

    @Override
    public void onViewDetached(CarouselViewHolder holder) {
        holder.unregisterObserver();
        holder.cancelAutoScroll();
    }

    /**
     * Detach and recycle undo attach in the same way; the registration flag and removeCallbacks
     * make a repeated call harmless.
     */
    @Override
    public void onViewRecycled(CarouselViewHolder holder) {
        holder.unregisterObserver();
        holder.cancelAutoScroll();
    }
}
