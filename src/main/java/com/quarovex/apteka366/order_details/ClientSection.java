package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.util.List;

/**
 * Single-row section showing the client's name, phone and email from the order.
 */
public class ClientSection extends SingleItemAdapter<Order, ClientSection.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_order_client;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.phone) TextView phone;
        @BindView(R.id.email) TextView email;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindItem(ViewHolder holder, Order item, List<Object> payloads) {
        holder.name.setText(item.getFio());
        // The phone passes through PhoneFormatter before display, while name and email are shown
        // as stored.
        holder.phone.setText(PhoneFormatter.format(item.getPhone()));
        holder.email.setText(item.getEmail());
    }
}
