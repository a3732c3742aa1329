/*
 * Looks up the fragment's search field, clear button, scan and speech buttons and RecyclerView by
 * id and stores them in its fields, failing if any is missing or has the wrong type. unbind nulls
 * those fields so the fragment holds no views once they are gone, and throws if called a second
 * time.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemsFragment_ViewBinding implements Unbinder {
  private ItemsFragment target;

  public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
    target.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.actionClear = null;
    target.scan = null;
    target.speech = null;
    target.recyclerView = null;
  }
}
