/*
 * Binds the image field of an ImagesSection row holder to the ImageView with id image, and nulls
 * it on unbind. The target is cleared first, so unbinding twice throws IllegalStateException.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ImagesSection$ViewHolder_ViewBinding implements Unbinder {
  private ImagesSection.ViewHolder target;

  public ImagesSection$ViewHolder_ViewBinding(ImagesSection.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagesSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
