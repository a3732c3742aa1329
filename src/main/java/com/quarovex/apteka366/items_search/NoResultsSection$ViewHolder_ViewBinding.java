/*
 * Fills the name and phone fields of a NoResultsSection holder, their input wrappers and the
 * confirm button from the item view. unbind nulls them, so the holder stops referring to the
 * views.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class NoResultsSection$ViewHolder_ViewBinding implements Unbinder {

    private NoResultsSection.ViewHolder target;

    public NoResultsSection$ViewHolder_ViewBinding(NoResultsSection.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has another class, so the layout must
        // contain all five views with these types.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", TextInputLayout.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", TextInputLayout.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    }

    @Override
    public void unbind() {
        NoResultsSection.ViewHolder target = this.target;
        // The first call nulls target, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.name = null;
        target.nameInput = null;
        target.phone = null;
        target.phoneInput = null;
        target.confirm = null;
    }
}
