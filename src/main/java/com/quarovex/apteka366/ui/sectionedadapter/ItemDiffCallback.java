/*
 * Adapts DiffItem to DiffUtil.ItemCallback by calling each method on the old item, with the new
 * item as the argument.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

public class ItemDiffCallback<T extends DiffItem<T>> extends androidx.recyclerview.widget.DiffUtil.ItemCallback<T> {
    @Override
    public boolean areContentsTheSame(T o, T n) {
        return o.areContentsTheSame(n);
    }

    @Override
    public boolean areItemsTheSame(T o, T n) {
        return o.areItemsTheSame(n);
    }

    @Override
    public Object getChangePayload(T o, T n) {
        return o.getPayload(n);
    }
}
