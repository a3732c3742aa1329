package com.quarovex.apteka366.rate_app;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds the three views from the fragment layout; unbind() clears them again.
 */
public class RateAppFragment_ViewBinding implements Unbinder {
  private RateAppFragment target;

  public RateAppFragment_ViewBinding(RateAppFragment target, View source) {
    this.target = target;

    target.ratingView = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingView'", RatingBar.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'rate'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
  }

  @Override
  public void unbind() {
    RateAppFragment target = this.target;
    // Calling unbind() a second time throws, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingView = null;
    target.rate = null;
    target.cancel = null;
  }
}
