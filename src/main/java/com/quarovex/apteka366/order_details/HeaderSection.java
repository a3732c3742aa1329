package com.quarovex.apteka366.order_details;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

/**
 * Single-row header with status, number, creation date and total cost of an order.
 */
public class HeaderSection extends SingleItemAdapter<Order, HeaderSection.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.order_detail_header;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.stateIndicator) TextView stateIndicator;
        @BindView(R.id.orderId) TextView orderId;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.orderCost) TextView orderCost;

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
        // An id of zero or below hides the number. The view is never made visible again, so a
        // recycled holder stays hidden.
        if (item.getId() > 0) {
            holder.orderId.setText(
                    holder.itemView.getContext().getString(R.string.format_order, item.getDisplayNumber()));
        } else {
            holder.orderId.setVisibility(View.GONE);
        }
        // Creation date is stored in seconds and multiplied by 1000 into milliseconds for the date
        // format, e.g. 1700000000 becomes 1700000000000.
        holder.date.setText(
                holder.itemView.getContext().getString(R.string.format_order_date,
                        item.getCreationDate() * 1000));
        holder.orderCost.setText(ViewUtils.formatPrice(holder.itemView.getContext(), item.getTotalAmount()));
        CharSequence statusString = item.getOrderStatusString(holder.itemView.getContext());
        // An empty or null status hides the indicator; SPANNABLE keeps any styling in the status
        // text.
        if (!TextUtils.isEmpty(statusString)) {
            holder.stateIndicator.setVisibility(View.VISIBLE);
            holder.stateIndicator.setText(statusString, TextView.BufferType.SPANNABLE);
        } else{
            holder.stateIndicator.setVisibility(View.GONE);
        }
    }
}
