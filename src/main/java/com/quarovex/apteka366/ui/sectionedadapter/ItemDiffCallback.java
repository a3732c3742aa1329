package com.quarovex.apteka366.ui.sectionedadapter;

/**
 * Passes each DiffUtil check to the item's own DiffItem methods.
 */
public class ItemDiffCallback<T extends DiffItem<T>> extends androidx.recyclerview.widget.g_2.d_2<T> {
    @Override
    public boolean a(T o, T n) {
        return o.areContentsTheSame(n);
    }

    @Override
    public boolean b(T o, T n) {
        return o.areItemsTheSame(n);
    }

    @Override
    public Object c(T o, T n) {
        return o.getPayload(n);
    }
}
