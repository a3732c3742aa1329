/*
 * A section whose items live in an AsyncListDiffer. setItems submits a new list. The differ works
 * out the differences and reports them through the ListUpdateCallback methods, which pass them to
 * the Section notifiers; those add the section offset before telling the outer adapter. Binding
 * and item count both read the differ's current list, so they match what has been reported.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.List;

public abstract class ListDiffSection<T extends DiffItem<T>, VH extends RecyclerView.ViewHolder> extends Section<VH> implements ListUpdateCallback {

    private final AsyncListDiffer<T> differ;

    public ListDiffSection() {
        AsyncDifferConfig differConfig = new AsyncDifferConfig.Builder<>(new ItemDiffCallback<T>()).build();
        // This section is the update callback, so diff results go through Section's offset
        // translation rather than straight to an adapter.
        differ = new AsyncListDiffer<>(this, differConfig);
    }

    protected abstract void bindItem(VH holder, T item, int position, List<Object> payloads);

    public T getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    public List<T> getItems() {
        return differ.getCurrentList();
    }

    public void setItems(List<T> items) {
        differ.submitList(items);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        onItemsMoved(fromPosition, toPosition);
    }

    @Override
    public void onInserted(int position, int count) {
        onItemsInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        onItemsRemoved(position, count);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        onItemsChanged(position, count, payload);
    }

    @Override
    protected final void bindViewHolder(VH holder, int position, List<Object> payloads) {
        // Subclasses receive the item already looked up; position is section-relative.
        bindItem(holder, differ.getCurrentList().get(position), position, payloads);
    }

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }
}
