/*
 * Holder for a row with a key text and a divider view, exempt from grid spacing; its fields are
 * set through PropertyNewScreenSection$ViewHolder_ViewBinding.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;

public class PropertyNewScreenSection$ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {
    @BindView(R.id.key)
    TextView key;
    @BindView(R.id.divider)
    View divider;

    protected PropertyNewScreenSection$ViewHolder(View itemView) {
        super(itemView);
    }
}
