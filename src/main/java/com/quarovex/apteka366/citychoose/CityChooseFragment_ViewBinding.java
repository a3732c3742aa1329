/*
 * Binds the fragment's citiesRV RecyclerView from R.id.recyclerView, and sets the field back to
 * null on unbind.
 */
package com.quarovex.apteka366.citychoose;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CityChooseFragment_ViewBinding implements Unbinder {
  private CityChooseFragment target;

  public CityChooseFragment_ViewBinding(CityChooseFragment target, View source) {
    this.target = target;

    target.citiesRV = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'citiesRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CityChooseFragment target = this.target;
    // The first unbind nulls target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.citiesRV = null;
  }
}
