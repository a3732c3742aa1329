/*
 * Lets a list item compare itself with another of its own type for diffing.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

public interface DiffItem<T extends DiffItem<T>> {
    boolean areContentsTheSame(T other);
    boolean areItemsTheSame(T other);
    Object getPayload(T other);
}
