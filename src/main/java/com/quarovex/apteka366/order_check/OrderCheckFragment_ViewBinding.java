/*
 * Connects an OrderCheckFragment to the views of its layout through ButterKnife. The constructor
 * looks up each view by id in the given root and stores it in the matching fragment field, and
 * unbind drops all of those references again. The binding holds the fragment between the two
 * calls, and unbind may run only once.
 */
package com.quarovex.apteka366.order_check;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OrderCheckFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private OrderCheckFragment target;

  /**
   * Each lookup throws when the id is absent from source or the view has another class, and the
   * description string names the field in that error. The layout must therefore contain all
   * nineteen views. The reserve and online blocks bind the same six kinds of view: a card button,
   * a layout, a progress bar, a check box, an availability label and a group.
   */
  public OrderCheckFragment_ViewBinding(OrderCheckFragment target, View source) {
    this.target = target;

    target.reserveButton = Utils.findRequiredViewAsType(source, R.id.reserve_button, "field 'reserveButton'", CardView.class);
    target.reserveLayout = Utils.findRequiredViewAsType(source, R.id.reserve_layout, "field 'reserveLayout'", ConstraintLayout.class);
    target.reserveProgressBar = Utils.findRequiredViewAsType(source, R.id.reserve_progress, "field 'reserveProgressBar'", ProgressBar.class);
    target.reserveCheckBox = Utils.findRequiredViewAsType(source, R.id.reserve_checkbox, "field 'reserveCheckBox'", CheckBox.class);
    target.labelReserveAvailable = Utils.findRequiredViewAsType(source, R.id.label_reserve_available, "field 'labelReserveAvailable'", TextView.class);
    target.groupReserve = Utils.findRequiredViewAsType(source, R.id.group_reserve, "field 'groupReserve'", Group.class);
    target.onlineButton = Utils.findRequiredViewAsType(source, R.id.online_button, "field 'onlineButton'", CardView.class);
    target.onlineLayout = Utils.findRequiredViewAsType(source, R.id.online_layout, "field 'onlineLayout'", ConstraintLayout.class);
    target.onlineProgressBar = Utils.findRequiredViewAsType(source, R.id.online_progress, "field 'onlineProgressBar'", ProgressBar.class);
    target.onlineCheckBox = Utils.findRequiredViewAsType(source, R.id.online_checkbox, "field 'onlineCheckBox'", CheckBox.class);
    target.labelOnlineAvailable = Utils.findRequiredViewAsType(source, R.id.label_online_available, "field 'labelOnlineAvailable'", TextView.class);
    target.groupOnline = Utils.findRequiredViewAsType(source, R.id.group_online, "field 'groupOnline'", Group.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
    target.buttonList = Utils.findRequiredViewAsType(source, R.id.button_list, "field 'buttonList'", TextView.class);
    // bottomSheet, bsLine and mapView are found without a type, so they are kept as plain View and
    // no class check is made.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.bsLine = Utils.findRequiredView(source, R.id.bs_line, "field 'bsLine'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mapView = Utils.findRequiredView(source, R.id.map, "field 'mapView'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so a repeated call finds null
    // and throws instead of touching the fragment again.
    OrderCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the fragment no longer refers to these views.
    target.reserveButton = null;
    target.reserveLayout = null;
    target.reserveProgressBar = null;
    target.reserveCheckBox = null;
    target.labelReserveAvailable = null;
    target.groupReserve = null;
    target.onlineButton = null;
    target.onlineLayout = null;
    target.onlineProgressBar = null;
    target.onlineCheckBox = null;
    target.labelOnlineAvailable = null;
    target.groupOnline = null;
    target.search = null;
    target.actionClear = null;
    target.buttonList = null;
    target.bottomSheet = null;
    target.bsLine = null;
    target.recyclerView = null;
    target.mapView = null;
  }
}
