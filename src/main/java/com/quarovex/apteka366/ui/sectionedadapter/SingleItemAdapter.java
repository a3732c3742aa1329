/*
 * Keeps the row count at zero or one and turns each setItem into an insert, remove or change
 * notification at position 0. Subclasses supply bindItem and may override hasPlaceholder.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A section with one row for its item. Without an item it has no row, unless hasPlaceholder()
 * keeps the row for the empty state.
 */
public abstract class SingleItemAdapter<T, VH extends RecyclerView.ViewHolder> extends Section<VH> {

    private T item;

    protected abstract void bindItem(VH holder, T item, List<Object> payloads);

    protected boolean hasPlaceholder() {
        return false;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        int oldCount = getItemCount();
        this.item = item;
        int newCount = getItemCount();
        // Compares the counts before and after the change. Going from no item to an item inserts
        // the row, going from an item to null removes it, and replacing one item with another is a
        // change. With a placeholder the count stays 1, so every set is a change. Setting null to
        // null without a placeholder sends nothing.
        if (oldCount == 0 && newCount == 1) {
            onItemsInserted(0, 1);
        } else if (oldCount == 1 && newCount == 0) {
            onItemsRemoved(0, 1);
        } else if (newCount == 1) {
            onItemsChanged(0, 1, null);
        }
    }

    public void notifyPayloadChanged(Object payload) {
        if (getItemCount() == 1) {
            onItemsChanged(0, 1, payload);
        }
    }

    /**
     * Binds the row again with the same item, after a setting that the binding reads has changed.
     */
    public void reset() {
        notifyPayloadChanged(null);
    }

    @Override
    public int getItemCount() {
        return item != null || hasPlaceholder() ? 1 : 0;
    }

    @Override
    protected void bindViewHolder(VH holder, int position, List<Object> payloads) {
        // item is null while only the placeholder row shows, so bindItem must accept null.
        bindItem(holder, item, payloads);
    }
}
