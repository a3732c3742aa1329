/*
 * Connects BonusCardFragment's annotated fields to views in the inflated layout. The constructor
 * looks up each id in source, casts the view to the field's type and assigns it, and routes clicks
 * on the wallet button to onAddClick. unbind reverses this by nulling every field and removing the
 * click listener, and it may run only once per binding.
 */
package com.quarovex.apteka366.bonus_card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.CircleView;

public class BonusCardFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target marks the binding as already released.
   */
  private BonusCardFragment target;

  /**
   * Kept separately so unbind can detach the click listener after the fragment's addToGP field has
   * been nulled.
   */
  private View addToGPView;

  public BonusCardFragment_ViewBinding(final BonusCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and its error message uses the
    // description to name the field and method.
    view = Utils.findRequiredView(source, R.id.add_to_google_pay, "field 'addToGP' and method 'onAddClick'");
    target.addToGP = Utils.castView(view, R.id.add_to_google_pay, "field 'addToGP'", TextView.class);
    addToGPView = view;
    // The debouncing listener drops a second click that arrives within the same frame, so a double
    // tap does not run onAddClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    // The remaining fields are looked up and cast in one step, and a view whose class does not
    // match the field type fails here.
    target.barcodeImageView = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'barcodeImageView'", ImageView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.barcode_text, "field 'tvBarcode'", TextView.class);
    target.cardStateLayout = Utils.findRequiredViewAsType(source, R.id.card_state_layout, "field 'cardStateLayout'", LinearLayout.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", CircleView.class);
    target.cardState = Utils.findRequiredViewAsType(source, R.id.card_state, "field 'cardState'", TextView.class);
    target.bonusesLayout = Utils.findRequiredViewAsType(source, R.id.bonuses_layout, "field 'bonusesLayout'", LinearLayout.class);
    target.bonuses = Utils.findRequiredViewAsType(source, R.id.bonuses, "field 'bonuses'", TextView.class);
    target.inactiveBonusesLayout = Utils.findRequiredViewAsType(source, R.id.inactive_bonuses_layout, "field 'inactiveBonusesLayout'", LinearLayout.class);
    target.inactiveBonuses = Utils.findRequiredViewAsType(source, R.id.inactive_bonuses, "field 'inactiveBonuses'", TextView.class);
    target.expireBonusesLayout = Utils.findRequiredViewAsType(source, R.id.expire_bonuses_layout, "field 'expireBonusesLayout'", LinearLayout.class);
    target.expireBonuses = Utils.findRequiredViewAsType(source, R.id.expire_bonuses, "field 'expireBonuses'", TextView.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
  }

  @Override
  public void unbind() {
    BonusCardFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addToGP = null;
    target.barcodeImageView = null;
    target.tvBarcode = null;
    target.cardStateLayout = null;
    target.circle = null;
    target.cardState = null;
    target.bonusesLayout = null;
    target.bonuses = null;
    target.inactiveBonusesLayout = null;
    target.inactiveBonuses = null;
    target.expireBonusesLayout = null;
    target.expireBonuses = null;
    target.terms = null;

    // Removing the listener stops later clicks from calling onAddClick on a fragment whose views
    // have been released.
    addToGPView.setOnClickListener(null);
    addToGPView = null;
  }
}
