/*
 * Binds the sort label, sort button and filter button of a FilterSection holder from its item
 * view, and clears those fields again on unbind.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class FilterSection$ViewHolder_ViewBinding implements Unbinder {

    private FilterSection.ViewHolder target;

    public FilterSection$ViewHolder_ViewBinding(FilterSection.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout, and the label lookup also
        // checks that the view is a TextView.
        target.sortText = Utils.findRequiredViewAsType(source, R.id.sortText, "field 'sortText'", TextView.class);
        target.sort = Utils.findRequiredView(source, R.id.sort, "field 'sort'");
        target.filter = Utils.findRequiredView(source, R.id.filter, "field 'filter'");
    }

    @Override
    public void unbind() {
        FilterSection.ViewHolder target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.sortText = null;
        target.sort = null;
        target.filter = null;
    }
}
