/*
 * Attaches the views of one item row to the fields of an ItemsSection.ViewHolder and detaches them
 * again. The constructor looks each view up by id inside the given row view, and unbind sets every
 * field back to null so the holder stops referencing the row. Calling unbind a second time throws,
 * because the first call clears the stored target.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemsSection$ViewHolder_ViewBinding implements Unbinder {
    private ItemsSection.ViewHolder target;

    public ItemsSection$ViewHolder_ViewBinding(ItemsSection.ViewHolder target, View source) {
        this.target = target;

        // Optional lookups leave the field null when the layout has no view with that id, which is
        // why ItemsSection null-checks stickers, the availability texts and the quantity controls;
        // required lookups throw instead.
        target.stickers = Utils.findOptionalViewAsType(source, R.id.stickers, "field 'stickers'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.availableToday = Utils.findOptionalViewAsType(source, R.id.available_today, "field 'availableToday'", TextView.class);
        target.availableTomorrow = Utils.findOptionalViewAsType(source, R.id.available_tomorrow, "field 'availableTomorrow'", TextView.class);
        // The picker is fetched with a plain findViewById, so it is also null when the layout
        // lacks it.
        target.numberPicker = source.findViewById(R.id.numberPicker);
        target.quantity = Utils.findOptionalViewAsType(source, R.id.value, "field 'quantity'", TextView.class);
        target.plus = Utils.findOptionalViewAsType(source, R.id.plus, "field 'plus'", ImageButton.class);
        target.minus = Utils.findOptionalViewAsType(source, R.id.minus, "field 'minus'", ImageButton.class);
        target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", ImageButton.class);
        target.notAvailable = Utils.findRequiredViewAsType(source, R.id.not_available, "field 'notAvailable'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemsSection.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes any later unbind fail at the check above.
        this.target = null;

        target.stickers = null;
        target.name = null;
        target.manufacturer = null;
        target.image = null;
        target.favorite = null;
        target.price = null;
        target.availableToday = null;
        target.availableTomorrow = null;
        target.numberPicker = null;
        target.quantity = null;
        target.plus = null;
        target.minus = null;
        target.buy = null;
        target.notAvailable = null;
    }
}
