/*
 * Assigns ItemDetailsSummaryFragment's viewPager field from the view with id view_pager and nulls
 * it on unbind. The first unbind clears the target reference, so a second call throws
 * IllegalStateException.
 */
package com.quarovex.apteka366.item_details;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemDetailsSummaryFragment_ViewBinding implements Unbinder {
  private ItemDetailsSummaryFragment target;

  public ItemDetailsSummaryFragment_ViewBinding(ItemDetailsSummaryFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ItemDetailsSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
