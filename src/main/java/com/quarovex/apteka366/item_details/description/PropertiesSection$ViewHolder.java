/*
 * Holder for a property row with a label and a value text, exempt from grid spacing; its two
 * fields are set through PropertiesSection$ViewHolder_ViewBinding.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;

public class PropertiesSection$ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {

    @BindView(R.id.prop_label)
    TextView propLabel;

    @BindView(R.id.prop_value)
    TextView propValue;

    protected PropertiesSection$ViewHolder(View itemView) {
        super(itemView);
    }
}
