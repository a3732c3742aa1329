/*
 * Sets the fragment's RecyclerView field from the inflated view and clears it again on unbind.
 */
package com.quarovex.apteka366.items_search_results;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemsSearchResultFragment_ViewBinding implements Unbinder {
    private ItemsSearchResultFragment target;

    public ItemsSearchResultFragment_ViewBinding(ItemsSearchResultFragment target, View source) {
        this.target = target;

        // Binding fails at once when the layout has no RecyclerView with this id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ItemsSearchResultFragment target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
