/*
 * Adds one fixed row from the shadow layout to a sectioned list. The row holds no data, so binding
 * does nothing and the holder only wraps the inflated view.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

public class ShadowSection extends Section<ShadowSection.ShadowViewHolder> {

    public class ShadowViewHolder extends RecyclerView.ViewHolder {

        public ShadowViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void bindViewHolder(ShadowViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    protected ShadowViewHolder createViewHolder(View view) {
        return new ShadowViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.shadow;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever else is in the list.
        return 1;
    }
}
