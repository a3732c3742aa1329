/*
 * Connects ButtonSection.ViewHolder to its layout. It finds the agreement checkbox, the button and
 * the agreement text, and forwards checkbox changes to the holder's onChecked. unbind() clears the
 * fields and detaches that listener.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ButtonSection$ViewHolder_ViewBinding implements Unbinder {
  private ButtonSection.ViewHolder viewHolder;

  /**
   * Kept so unbind() can still remove the checked-change listener after the holder's field has
   * been nulled.
   */
  private View agreementView;

  public ButtonSection$ViewHolder_ViewBinding(final ButtonSection.ViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    View view;
    view = Utils.findRequiredView(source, R.id.agreement, "field 'agreement' and method 'onChecked'");
    viewHolder.agreement = Utils.castView(view, R.id.agreement, "field 'agreement'", CheckBox.class);
    agreementView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viewHolder.onChecked(isChecked);
      }
    });
    viewHolder.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    viewHolder.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);
  }

  @Override
  public void unbind() {
    ButtonSection.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.agreement = null;
    viewHolder.button = null;
    viewHolder.agreementText = null;

    ((CompoundButton) agreementView).setOnCheckedChangeListener(null);
    agreementView = null;
  }
}
