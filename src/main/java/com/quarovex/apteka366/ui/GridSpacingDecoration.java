/*
 * Computes per-item offsets for a RecyclerView grid. Each item gets half the vertical spacing
 * above and below it, and horizontal spacing split by its span index so every gap between columns
 * adds up to the full spacing. Span index and span size come from the grid or staggered-grid
 * layout params. The view holder marker interfaces either zero all offsets or add extra insets
 * after the spacing is applied.
 */
package com.quarovex.apteka366.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Decorator that adds space between rows and columns of a RecyclerView grid. The horizontal spacing
 * is split between the columns according to each item's span index. View holders implementing
 * {@link SpacingExempt} get no spacing; view holders implementing {@link InsetsProvider} get their
 * insets added on top of the spacing.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // Horizontal spacing
    private int spacing;

    // Vertical spacing
    private int verticalSpacing;

    // Total elements to place per row
    private int spanCount;

    /**
     * Uses the same value for horizontal and vertical spacing.
     */
    public GridSpacingDecoration(int spacing, int spanCount) {
        this(spacing, spacing, spanCount);
    }

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int spanCount) {
        this.spacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (viewHolder instanceof SpacingExempt) {
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }

        // Halving uses integer division, so a vertical spacing of 9 gives 4 above and 4 below, and
        // rows sit 8 apart.
        outRect.top += (verticalSpacing / 2);
        outRect.bottom += (verticalSpacing / 2);

        int rowIdx = 0;
        int colSpan = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams p = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            rowIdx = p.getSpanIndex();
            colSpan = p.getSpanSize();
        }

        // A single column takes the full spacing on both sides, replacing rather than adding to
        // the existing left and right offsets.
        if(spanCount == 1) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                rowIdx = layoutParams.getSpanIndex();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                rowIdx = layoutParams.getSpanIndex();
                colSpan = layoutParams.getSpanSize();
            }

            // Left shrinks and right grows with the span index. With spacing 12 and 3 spans,
            // single-span columns 0, 1 and 2 get left/right of 12/4, 8/8 and 4/12. Each inner gap
            // then totals 12, and both outer edges get 12.
            outRect.left += spacing - ((rowIdx * spacing) / spanCount);
            outRect.right += ((rowIdx + colSpan) * spacing) / spanCount;
        }

        // Insets are added after the spacing, so they enlarge it rather than replace it.
        if(viewHolder instanceof InsetsProvider) {
            Rect insets = ((InsetsProvider) viewHolder).getInsets();
            outRect.top += insets.top;
            outRect.left += insets.left;
            outRect.right += insets.right;
            outRect.bottom += insets.bottom;
        }
    }

    public interface InsetsProvider {
        Rect getInsets();
    }

    public interface SpacingExempt {
    }

}
