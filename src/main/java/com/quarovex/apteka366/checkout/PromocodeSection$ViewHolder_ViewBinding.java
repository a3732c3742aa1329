/*
 * Wires a PromocodeSection.ViewHolder to its item layout. It fills the holder's view fields by id,
 * forwards each text change in the promocode field to the holder's onTextChanged, and forwards
 * clicks on the has_promo container to its onClick. The constructor runs once per holder before
 * those fields are used. unbind() reverses each step, nulling the fields and detaching both
 * listeners.
 */
package com.quarovex.apteka366.checkout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class PromocodeSection$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so a second unbind() throws.
   */
  private PromocodeSection.ViewHolder target;

  private View promocodeView;

  /**
   * Kept together with promocodeView so that unbind() can remove this exact watcher instance.
   */
  private TextWatcher promocodeTextWatcher;

  private View hasPromoView;

  public PromocodeSection$ViewHolder_ViewBinding(final PromocodeSection.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.promoGroup = Utils.findRequiredViewAsType(source, R.id.promo_group, "field 'promoGroup'", Group.class);
    target.promocodeInput = Utils.findRequiredViewAsType(source, R.id.promocode_input, "field 'promocodeInput'", TextInputLayout.class);
    // One lookup serves both the field and the listener. The description string names them in the
    // error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.promocode, "field 'promocode' and method 'onTextChanged'");
    target.promocode = Utils.castView(view, R.id.promocode, "field 'promocode'", EditText.class);
    promocodeView = view;
    promocodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(promocodeTextWatcher);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    view = Utils.findRequiredView(source, R.id.has_promo, "field 'hasPromo' and method 'onClick'");
    target.hasPromo = Utils.castView(view, R.id.has_promo, "field 'hasPromo'", ConstraintLayout.class);
    hasPromoView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PromocodeSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promoGroup = null;
    target.promocodeInput = null;
    target.promocode = null;
    target.button = null;
    target.hasPromo = null;

    ((TextView) promocodeView).removeTextChangedListener(promocodeTextWatcher);
    promocodeTextWatcher = null;
    promocodeView = null;

    hasPromoView.setOnClickListener(null);
    hasPromoView = null;
  }
}
