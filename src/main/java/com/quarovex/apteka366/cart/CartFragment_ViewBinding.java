/*
 * Connects CartFragment to its layout: the recycler and empty views become fields, and the catalog
 * and search views get click listeners that call goCatalog and goSearch. The two clickable views
 * are kept in fields so that unbind can remove their listeners as well as null the fragment
 * fields. A second unbind throws IllegalStateException.
 */
package com.quarovex.apteka366.cart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  private View catalogView;

  private View searchView;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.catalog, "method 'goCatalog'");
    catalogView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCatalog();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'goSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSearch();
      }
    });
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;

    catalogView.setOnClickListener(null);
    catalogView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
