/*
 * Callbacks a section uses to report changes in absolute positions to its adapter and to ask for
 * the list height.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

public interface SectionListener {
    void onRangeChanged(int positionStart, int itemCount, Object payload);
    void onRangeInserted(int positionStart, int itemCount);
    void onItemMoved(int fromPosition, int toPosition);
    int getHeight();
    void onRangeRemoved(int positionStart, int itemCount);
}
