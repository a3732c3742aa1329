/*
 * Fills WelcomePageFragment's title, image and description fields from the given layout, and
 * clears them again in unbind. It fails if a view with the expected id is missing or has the wrong
 * type.
 */
package com.quarovex.apteka366.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class WelcomePageFragment_ViewBinding implements Unbinder {
  private WelcomePageFragment target;

  public WelcomePageFragment_ViewBinding(WelcomePageFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.descr, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    WelcomePageFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.image = null;
    target.description = null;
  }
}
