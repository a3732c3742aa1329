/*
 * Header views are created and measured during getItemOffsets and cached by section-relative
 * position, and onDraw later reads that cache. Each header must therefore go through an offsets
 * pass before it can be drawn. Only items whose section, looked up by adapter position, implements
 * StickyHeaderCallback are considered. The constructor's callback then decides which positions are
 * headers and builds their views.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.ui.sectionedadapter.Section;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;

/**
 * <p>Reserves space above the items of sections that provide headers and draws the header view
 * supplied by the {@link StickyHeaderCallback} in that space. Header views are measured and laid out
 * by this decoration and drawn beneath the item views.
 * </p>
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    // The currently active section headers.
    private SparseArray<View> headerViews;

    // Supplies the header views
    private StickyHeaderCallback callback;

    public StickyHeaderDecoration(StickyHeaderCallback callback) {
        this.callback = callback;
        this.headerViews = new SparseArray<>();
    }

    /**
     * Returns the position of the child within its section, or -1 if its section does not provide headers.
     */
    private int getHeaderPosition(View child, RecyclerView parent, SectionedAdapter adapter) {
        // findContainingViewHolder also accepts a view nested inside an item.
        RecyclerView.ViewHolder childViewHolder = parent.findContainingViewHolder(child);
        if (childViewHolder != null) {
            Section section = adapter.getSectionForPosition(childViewHolder.getAdapterPosition());
            if (section instanceof StickyHeaderCallback) {
                return section.getSectionPosition(childViewHolder);
            }
        }
        return -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = getHeaderPosition(view, parent, (SectionedAdapter) parent.getAdapter());
        // Non-header items remove any cached header under their position and get no extra offset.
        if (position == -1 || !callback.isHeader(position)) {
            headerViews.remove(position);
            return;
        }
        // A fresh header view is built on every offsets pass and replaces the cached one for that
        // position.
        View header = callback.createHeaderView(parent.getContext(), position);
        headerViews.put(position, header);
        measureAndLayout(header, parent);
        // The item is pushed down by the measured header height, leaving the gap that onDraw
        // fills.
        outRect.top = header.getHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        SectionedAdapter adapter = (SectionedAdapter) parent.getAdapter();
        if (adapter == null) return;

        final int childCount = parent.getChildCount();

        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);

            int position = getHeaderPosition(child, parent, adapter);
            if (position == -1 || !callback.isHeader(position)) continue;

            c.save();
            View header = headerViews.get(position);
            // A header that getItemOffsets has not yet cached is not drawn.
            if (header == null) {
                continue;
            }
            // getY includes translationY, so the header's bottom meets the item's top even while
            // the item animates.
            c.translate(0, child.getY() - header.getHeight());

            header.draw(c);
            c.restore();
        }
    }

    /**
     * Measures the header as if it were a child of a parent sized to the screen. With a 1080 px
     * screen width and 16 px padding on each side, a MATCH_PARENT header gets exactly 1048 px. A
     * WRAP_CONTENT height is capped at the screen height minus the vertical padding.
     */
    protected void measureAndLayout(View header, ViewGroup parent) {

        final ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        if (layoutParams == null) {
            // Headers without layout params default to full width and content height, because the
            // measuring below reads those params.
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // The header is laid out at the origin because onDraw positions it by translating the
        // canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    public interface StickyHeaderCallback {
        boolean isHeader(int position);

        View createHeaderView(Context context, int position);
    }
}
