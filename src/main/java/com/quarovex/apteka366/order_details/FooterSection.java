package com.quarovex.apteka366.order_details;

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
 * Single-row footer showing the order amount inside the total format string.
 */
public class FooterSection extends SingleItemAdapter<Order, FooterSection.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.order_detail_footer;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.total) TextView total;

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
        // This uses getAmount while the header shows getTotalAmount, so the two figures can
        // differ.
        holder.total.setText(
                holder.itemView.getContext().getString(R.string.format_total,
                        ViewUtils.formatPrice(holder.itemView.getContext(), item.getAmount())));
    }
}
