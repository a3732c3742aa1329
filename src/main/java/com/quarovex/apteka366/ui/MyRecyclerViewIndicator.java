/*
 * Keeps an IndicatorView in step with a RecyclerView paged by a SnapHelper. The current position
 * is the adapter position of the view the snap helper would snap to, and updateSelection runs each
 * time scrolling settles. attachToRecyclerView defers its setup with post, resets the selection to
 * the first item, redraws and registers the scroll listener.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import widgets.indicator.view.IndicatorView;

public class MyRecyclerViewIndicator extends IndicatorView {

    private RecyclerView recyclerView;
    private SnapHelper snapHelper;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // With no adapter or no items there is nothing to select, so the idle update
                    // is skipped.
                    if (getItemCount() <= 0)
                        return;
                    updateSelection();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public MyRecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCurrentPosition() {
        if (snapHelper != null) {
            return recyclerView.getChildAdapterPosition(snapHelper.findSnapView(recyclerView.getLayoutManager()));
        }
        // -1 stands for no position when no snap helper was given.
        return -1;
    }

    @Override
    protected int getItemCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null)
            return 0;
        return recyclerView.getAdapter().getItemCount();
    }

    public void refresh() {
        redraw();
    }

    public void attachToRecyclerView(final RecyclerView view, SnapHelper snapHelper) {
        recyclerView = view;
        this.snapHelper = snapHelper;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    selectedPosition = getItemCount() > 0 ? 0 : -1;
                    redraw();
                    // Removing before adding keeps repeated attach calls on the same list from
                    // registering the listener twice.
                    view.removeOnScrollListener(scrollListener);
                    view.addOnScrollListener(scrollListener);
                    // State 0 is SCROLL_STATE_IDLE, so this runs the same selection update as a
                    // finished scroll.
                    scrollListener.onScrollStateChanged(view, 0);
                }
            });
        }
    }
}
