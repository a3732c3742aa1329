/*
 * Reserves space for divider drawables next to items that belong to registered sections, and draws
 * them; items outside every section are left untouched. Each section's offset and item count are
 * read on every pass, so membership follows the current adapter positions. getItemOffsets and
 * onDraw apply the same skip rules (no adapter position, outside all sections, last in a section
 * unless allowed), so reserved space and drawn dividers stay paired. VERTICAL orientation draws
 * horizontal lines below items, and HORIZONTAL draws vertical lines at each item's right edge.
 */
package com.quarovex.apteka366.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.ArrayList;

public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * This scratch rectangle for decorated bounds is reused, so drawing allocates no Rect per
     * child.
     */
    private final Rect bounds = new Rect();
    private Drawable divider;
    private boolean drawBottom = true;
    private boolean drawTop;
    private boolean drawLastInSection;
    private int orientation;
    private final ArrayList<Section> sections;

    public SectionDividerDecoration(Drawable divider, int orientation, boolean drawTop, boolean drawLastInSection) {
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.divider = divider;
        setOrientation(orientation);
        this.drawTop = drawTop;
        this.drawLastInSection = drawLastInSection;

        sections = new ArrayList<>();
    }

    /**
     * Used for horizontal lists. Each divider is drawn as a vertical strip ending at the child's
     * right edge and spanning the full height of the clip area; drawTop is not consulted here.
     */
    @SuppressLint("NewApi")
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();

        final int childCount = parent.getChildCount();
        int previousPosition = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == -1) {
                continue;
            }

            // A child whose adapter position is lower than the last one drawn is skipped, so the
            // pass only moves forward through positions.
            if (!isInSection(position) || position < previousPosition) {
                continue;
            }

            previousPosition = position;
            if (!drawLastInSection && isLastInSection(position)) {
                continue;
            }

            if (position > itemCount - 1) {
                continue;
            }

            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // Adding translationX makes the divider follow an item that is being animated
            // sideways.
            final int rightEdgeWithTranslation = bounds.right + Math.round(child.getTranslationX());
            final int leftEdgeWithTranslation = rightEdgeWithTranslation - divider.getIntrinsicWidth();

            divider.setBounds(leftEdgeWithTranslation, top, rightEdgeWithTranslation, bottom);
            divider.draw(canvas);

        }

        canvas.restore();
    }

    /**
     * Used for vertical lists. Full-width horizontal strips are drawn at each child's bottom edge,
     * and at the first child's top edge when drawTop is set.
     */
    @SuppressLint("NewApi")
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        final int dividerHeight = divider.getIntrinsicHeight();

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();

        final int childCount = parent.getChildCount();
        int previousPosition = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == -1) {
                continue;
            }

            if (!isInSection(position) || position < previousPosition) {
                continue;
            }

            previousPosition = position;
            if (!drawLastInSection && isLastInSection(position)) {
                continue;
            }

            if (position > itemCount - 1) {
                continue;
            }

            // A top divider is drawn only for the first child in layout order, aligned to its top
            // edge plus translationY.
            if (drawTop && i == 0) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                final int topEdge = bounds.top + Math.round(child.getTranslationY());
                final int bottomEdge = topEdge + dividerHeight;
                divider.setBounds(left, topEdge, right, bottomEdge);
                divider.draw(canvas);
            }

            if (drawBottom) {
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // The strip sits inside the bottom of the decorated bounds, so it occupies the
                // space getItemOffsets reserved below the item.
                final int bottomEdge = bounds.bottom + Math.round(child.getTranslationY());
                final int topEdge = bottomEdge - divider.getIntrinsicHeight();
                divider.setBounds(left, topEdge, right, bottomEdge);
                divider.draw(canvas);
            }

        }
        canvas.restore();
    }

    /**
     * Section ranges are half-open: offset 3 with 4 items covers positions 3 to 6.
     */
    private boolean isInSection(int position) {
        for (Section section : sections) {
            if (position >= section.getOffset() && position < section.getOffset() + section.getItemCount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With offset 3 and 4 items, only position 6 is last. A section with 0 items matches offset
     * minus one.
     */
    private boolean isLastInSection(int position) {
        for (Section section : sections) {
            if (position == (section.getOffset() + section.getItemCount() - 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In vertical lists, sectioned items get the divider's intrinsic height below them, and above
     * them when drawTop is set. In horizontal lists they get its intrinsic width on the right, and
     * on the left when drawTop is set. All other items get zero.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();

        final int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position keeps the offsets passed in.
        if (position == -1) {
            return;
        }

        if (divider == null || !isInSection(position) || (!drawLastInSection && isLastInSection(position))) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, drawTop ? divider.getIntrinsicHeight() : 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(drawTop ? divider.getIntrinsicWidth() : 0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        // Vertical lists separate stacked items, so they need horizontal divider lines.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Duplicates are detected with equals; a null or repeated section throws.
     */
    public void addSection(Section section) {
        if (section == null) {
            throw new NullPointerException("Section cannot be null");
        }
        if (sections.contains(section)) {
            throw new IllegalArgumentException("Section already added");
        }
        sections.add(section);
    }

    /**
     * This is also called from the constructor, so an invalid orientation makes construction fail.
     */
    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }
}
