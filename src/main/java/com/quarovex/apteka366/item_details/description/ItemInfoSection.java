/*
 * Shows a list of key and value pairs as rows in a sectioned list. Each row is inflated from one
 * layout and filled with the pair's two strings. The holder binds its two text views through
 * ButterKnife and is marked exempt from grid spacing.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.InfoKeyValue;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

public class ItemInfoSection extends ListDiffSection<InfoKeyValue, ItemInfoSection.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_info_layout;
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    protected void bindItem(ViewHolder holder, InfoKeyValue information, int position, List<Object> payloads) {
        holder.key.setText(information.getKey());
        holder.value.setText(information.getValue());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {

        @BindView(R.id.key)
        TextView key;

        @BindView(R.id.value)
        TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
