/*
 * Binds ItemFormsFragment's RecyclerView field to the view with id recycler_view when constructed
 * and clears it in unbind. A second unbind throws IllegalStateException because the fragment
 * reference is already null.
 */
package com.quarovex.apteka366.forms;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemFormsFragment_ViewBinding implements Unbinder {
  private ItemFormsFragment fragment;

  public ItemFormsFragment_ViewBinding(ItemFormsFragment fragment, View source) {
    this.fragment = fragment;

    // Fields binding
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemFormsFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Field unbinding
    fragment.recyclerView = null;
  }
}
