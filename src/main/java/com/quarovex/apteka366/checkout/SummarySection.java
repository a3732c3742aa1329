/*
 * Binds the checkout price summary for one OrderCheckStore: the sum before discount, an optional
 * discount line, optional bonuses and the total, with prices formatted by ViewUtils.formatPrice.
 */
package com.quarovex.apteka366.checkout;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SummarySection extends SingleItemAdapter<OrderCheckStore, SummarySection.ViewHolder> {
    @Override
    protected void bindItem(ViewHolder vh, OrderCheckStore item, List<Object> payloads) {
        Resources res = vh.itemView.getContext().getResources();

        // This row adds the discount back onto the amount, while the total row shows the amount
        // alone. With amount 900 and discount 100, the two rows read 1000 and 900.
        vh.amount.setText(ViewUtils.formatPrice(vh.itemView.getContext(), item.getAmount() + item.getDiscount()));

        double discount = item.getDiscount();
        // Only an exact zero hides both discount views. Any other value, including a negative one,
        // is shown.
        if (discount == 0.0) {
            vh.discountLabel.setVisibility(View.GONE);
            vh.discount.setVisibility(View.GONE);
        } else {
            vh.discountLabel.setVisibility(View.VISIBLE);
            vh.discount.setVisibility(View.VISIBLE);

            vh.discount.setText(ViewUtils.formatPrice(vh.itemView.getContext(), discount));
        }

        double bonuses = item.getBonuses();
        // Bonuses of zero or less hide the line.
        if (bonuses > 0d) {
            vh.bonuses.setVisibility(View.VISIBLE);
            // Rounded to two decimals with HALF_DOWN, so 12.345 becomes 12.34. The plural form is
            // picked by the integer part (12), and the text shows the rounded value.
            double value = BigDecimal.valueOf(item.getBonuses()).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
            vh.bonuses.setText(vh.bonuses.getContext().getResources()
                    .getQuantityString(R.plurals.item_bonuses_text, (int)value, value));
        } else {
            vh.bonuses.setVisibility(View.GONE);
        }

        // The total row wraps the formatted amount in the format_total string.
        vh.total.setText(res.getString(R.string.format_total, ViewUtils.formatPrice(vh.itemView.getContext(), item.getAmount())));
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_summary;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.discount_label) TextView discountLabel;
        @BindView(R.id.discount) TextView discount;
        @BindView(R.id.total) TextView total;
        @BindView(R.id.bonuses) TextView bonuses;

        /**
         * Binds the annotated fields when the holder is created, so bindItem can use them
         * directly.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
