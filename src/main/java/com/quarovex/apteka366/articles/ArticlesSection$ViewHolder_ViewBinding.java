/*
 * Binds an article row's image, title, date and text fields to the views with those ids under the
 * row root, checking each view's type. unbind nulls all four fields after clearing the target, so
 * a second unbind throws IllegalStateException.
 */
package com.quarovex.apteka366.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ArticlesSection$ViewHolder_ViewBinding implements Unbinder {
  private ArticlesSection.ViewHolder target;

  @UiThread
  public ArticlesSection$ViewHolder_ViewBinding(ArticlesSection.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout missing any of the four ids fails when the holder
    // is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind hit the check above.
    this.target = null;

    target.image = null;
    target.title = null;
    target.date = null;
    target.text = null;
  }
}
