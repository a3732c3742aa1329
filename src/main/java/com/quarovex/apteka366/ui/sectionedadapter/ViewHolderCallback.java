/*
 * A single callback that receives the holder typed only as the base RecyclerView.ViewHolder.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by sections whose rows can be swiped away; gets the swiped holder.
 */
public interface ViewHolderCallback {
    void onViewHolderAttached(RecyclerView.ViewHolder viewHolder);
}
