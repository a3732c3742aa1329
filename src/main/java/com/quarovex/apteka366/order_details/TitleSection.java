/*
 * Single-row section that shows an order's title line, built from a format string filled with the
 * order's e-mail.
 */
package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

public class TitleSection extends SingleItemAdapter<Order, TitleSection.ViewHolder> {
    @Override
    protected void bindItem(ViewHolder holder, Order item, List<Object> payloads) {
        // The item must not be null, since getEmail is called on it unconditionally.
        holder.headerLabel.setText(holder.itemView.getContext().getString(R.string.format_order_title, item.getEmail()));
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_title_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_label)
        TextView headerLabel;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


}
