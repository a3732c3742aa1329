/*
 * Attaches the reset button of a reset-filter row to the holder's reset field, throwing if the row
 * has no such view; unbind clears the field, and a second unbind throws.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ResetFilterSection$ViewHolder_ViewBinding implements Unbinder {
    private ResetFilterSection.ViewHolder target;

    public ResetFilterSection$ViewHolder_ViewBinding(ResetFilterSection.ViewHolder target, View source) {
        this.target = target;

        target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", Button.class);
    }

    @Override
    public void unbind() {
        ResetFilterSection.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reset = null;
    }
}
