/*
 * Binds the reset button of a ResetFilterSection row to its ViewHolder and clears it again on
 * unbind.
 */
package com.quarovex.apteka366.discount_items;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ResetFilterSection$ViewHolder_ViewBinding implements Unbinder {
    private ResetFilterSection.ViewHolder target;

    public ResetFilterSection$ViewHolder_ViewBinding(ResetFilterSection.ViewHolder target, View source) {
        this.target = target;
        // Throws if the row layout has no reset view or that view is not a Button.
        target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", Button.class);
    }

    /**
     * A second call throws because target is already null.
     */
    @Override
    public void unbind() {
        ResetFilterSection.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.reset = null;
        }
    }
}
