package com.quarovex.apteka366.ui.sectionedadapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.b;
import androidx.recyclerview.widget.c;
import androidx.recyclerview.widget.p;

import java.util.List;

/**
 * Section whose items are diffed off the calling thread by the async differ, with the results
 * reported as section-relative updates.
 */
public abstract class ListDiffSection<T extends DiffItem<T>, VH extends RecyclerView.d0> extends Section<VH> implements p {

    private final c<T> differ;

    public ListDiffSection() {
        b differConfig = new b.a<>(new ItemDiffCallback<T>()).a();
        differ = new c<>(this, differConfig);
    }

    protected abstract void bindItem(VH holder, T item, int position, List<Object> payloads);

    public T getItem(int position) {
        return differ.a().get(position);
    }

    public List<T> getItems() {
        return differ.a();
    }

    /**
     * The differ then reports the differences through the update callbacks below, which map them
     * into adapter positions.
     */
    public void setItems(List<T> items) {
        differ.d(items);
    }

    @Override
    public void b(int fromPosition, int toPosition) {
        onItemsMoved(fromPosition, toPosition);
    }

    @Override
    public void d(int position, int count) {
        onItemsInserted(position, count);
    }

    @Override
    public void e(int position, int count) {
        onItemsRemoved(position, count);
    }

    @Override
    public void g(int position, int count, Object payload) {
        onItemsChanged(position, count, payload);
    }

    @Override
    protected final void bindViewHolder(VH holder, int position, List<Object> payloads) {
        // Reads the differ's current list, which can differ from the list passed to setItems until
        // diffing finishes.
        bindItem(holder, differ.a().get(position), position, payloads);
    }

    @Override
    public final int getItemCount() {
        return differ.a().size();
    }
}
