package com.quarovex.apteka366.stores_faset;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds radioGroup from the fragment view; unbind() clears it and may run only once.
 */
public class StoresFasetFragment_ViewBinding implements Unbinder {
  private StoresFasetFragment target;

  public StoresFasetFragment_ViewBinding(StoresFasetFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    StoresFasetFragment target = this.target;
    // A second unbind() call throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}
