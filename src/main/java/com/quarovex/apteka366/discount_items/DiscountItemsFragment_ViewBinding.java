/*
 * Binds the five view fields of DiscountItemsFragment to the views with matching ids in the given
 * layout, and clears them again on unbind.
 */
package com.quarovex.apteka366.discount_items;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class DiscountItemsFragment_ViewBinding implements Unbinder {
    private DiscountItemsFragment target;

    /**
     * Each lookup throws if the id is missing or the view has another type, so the layout must
     * contain all five views.
     */
    public DiscountItemsFragment_ViewBinding(DiscountItemsFragment target, View source) {
        this.target = target;
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
        target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
        target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
        target.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Nulls every field so the fragment keeps no views; a second call throws because target is
     * already null.
     */
    @Override
    public void unbind() {
        DiscountItemsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.search = null;
            target.actionClear = null;
            target.scan = null;
            target.speech = null;
            target.recyclerView = null;
        }
    }
}
