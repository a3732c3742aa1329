/*
 * Connects ImagePreviewFragment's bigImageView field to the view with id bigImage in the given
 * layout, and clears it again on unbind. If that view is missing or has the wrong type, the lookup
 * fails at bind time.
 */
package com.quarovex.apteka366.item_details;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;
import com.quarovex.apteka366.R;

public class ImagePreviewFragment_ViewBinding implements Unbinder {
  private ImagePreviewFragment target;

  public ImagePreviewFragment_ViewBinding(ImagePreviewFragment target, View source) {
    this.target = target;

    target.bigImageView = Utils.findRequiredViewAsType(source, R.id.bigImage, "field 'bigImageView'", BigImageView.class);
  }

  @Override
  public void unbind() {
    ImagePreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigImageView = null;
  }
}
