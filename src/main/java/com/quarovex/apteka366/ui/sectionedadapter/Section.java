/*
 * Base class for one contiguous block of rows in SectionedAdapter. The adapter gives each section
 * an offset, which is its first absolute position, and a listener. The section reports its own
 * changes in section-relative positions, and the notify methods add the offset before passing them
 * on. A hidden section keeps its items but counts as zero rows, and its item change reports are
 * dropped.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class Section<VH extends RecyclerView.ViewHolder> {

    /**
     * Set by the adapter when the section is added; until then it is null and notifications are
     * skipped.
     */
    private SectionListener listener;

    private int offset = 0;

    private boolean visible = true;

    protected abstract void bindViewHolder(VH holder, int position, List<Object> payloads);

    protected abstract VH createViewHolder(View itemView);

    public abstract int getItemCount();

    public final void setVisible(boolean visible) {
        updateVisible(visible, false);
    }

    /**
     * Hiding reports removal of the full item count at offset, and showing reports an insertion;
     * unchanged visibility reports a change only when notifyChange is set. Example: hiding a
     * visible section at offset 4 with 3 items removes positions 4 to 6.
     */
    protected final void updateVisible(boolean visible, boolean notifyChange) {
        boolean wasVisible = this.visible;
        this.visible = visible;
        if (listener != null) {
            if (wasVisible && !visible) {
                listener.onRangeRemoved(offset, getItemCount());
            } else if (!wasVisible && visible) {
                listener.onRangeInserted(offset, getItemCount());
            } else if (notifyChange) {
                listener.onRangeChanged(offset, getItemCount(), null);
            }
        }
    }

    protected final int getVisibleItemCount() {
        return visible ? getItemCount() : 0;
    }

    public abstract int getLayoutId();

    /**
     * Returns the list height captured after the first layout, or -1 before it; requires the
     * section to have been added to an adapter.
     */
    public int getParentHeight() {
        return listener.getHeight();
    }

    public void onViewAttached(VH holder) {}

    public void onViewDetached(VH holder) {}

    public void onViewRecycled(VH holder) {}

    protected final void setListener(SectionListener listener) {
        // A null argument leaves any existing listener in place.
        if (listener != null) {
            this.listener = listener;
        }
    }
    public final int getOffset() {
        return offset;
    }

    protected final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getSectionPosition(VH holder) {
        // Example: offset 5 and adapter position 7 give section position 2.
        int absoluteIndex = holder.getAdapterPosition();
        return absoluteIndex != RecyclerView.NO_POSITION ? absoluteIndex - offset : RecyclerView.NO_POSITION;
    }

    public final void onItemsChanged(int startPosition, int itemCount, Object payload) {
        if (listener != null && isVisible()) {
            listener.onRangeChanged(offset + startPosition, itemCount, payload);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    final void onItemsInserted(int startPosition, int itemCount) {
        if (listener != null && isVisible()) {
            listener.onRangeInserted(offset + startPosition, itemCount);
        }
    }

    final void onItemsMoved(int fromPosition, int toPosition) {
        if (listener != null && isVisible()) {
            listener.onItemMoved(fromPosition + offset, offset + toPosition);
        }
    }

    final void onItemsRemoved(int startPosition, int itemCount) {
        if (listener != null && isVisible()) {
            listener.onRangeRemoved(offset + startPosition, itemCount);
        }
    }
}
