/*
 * Binds the filter screen's three checkboxes and Apply button from its layout, and releases them
 * on unbind.
 */
package com.quarovex.apteka366.order_check;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  @UiThread
  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected class, so the
    // fragment never sees a null or mistyped field.
    target.roundTheClock = Utils.findRequiredViewAsType(source, R.id.round_the_clock, "field 'roundTheClock'", CheckBox.class);
    target.workNow = Utils.findRequiredViewAsType(source, R.id.work_now, "field 'workNow'", CheckBox.class);
    target.availability = Utils.findRequiredViewAsType(source, R.id.availability, "field 'availability'", CheckBox.class);
    target.apply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'apply'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterFragment target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws rather than
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundTheClock = null;
    target.workNow = null;
    target.availability = null;
    target.apply = null;
  }
}
