/*
 * Fills CheckoutClientSection.ViewHolder's three TextInputLayout wrappers and their EditText
 * fields from the layout, and nulls them in unbind(). A missing id or a wrong view type fails with
 * IllegalStateException. It runs from ButterKnife.bind in the holder's constructor, before that
 * constructor attaches watchers and filters to the fields.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class CheckoutClientSection$ViewHolder_ViewBinding implements Unbinder {
  private CheckoutClientSection.ViewHolder viewHolder;

  public CheckoutClientSection$ViewHolder_ViewBinding(CheckoutClientSection.ViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    viewHolder.nameInput = Utils.findRequiredViewAsType(source, R.id.nameInput, "field 'nameInput'", TextInputLayout.class);
    viewHolder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    viewHolder.emailInput = Utils.findRequiredViewAsType(source, R.id.emailInput, "field 'emailInput'", TextInputLayout.class);
    viewHolder.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    viewHolder.phoneInput = Utils.findRequiredViewAsType(source, R.id.phoneInput, "field 'phoneInput'", TextInputLayout.class);
    viewHolder.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
  }

  @Override
  public void unbind() {
    CheckoutClientSection.ViewHolder viewHolder = this.viewHolder;
    // A second unbind() throws here because the first call already nulled the holder reference.
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.nameInput = null;
    viewHolder.name = null;
    viewHolder.emailInput = null;
    viewHolder.email = null;
    viewHolder.phoneInput = null;
    viewHolder.phone = null;
  }
}
