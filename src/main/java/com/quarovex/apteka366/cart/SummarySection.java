/*
 * Renders the single cart summary row in a sectioned list. bindItem compares the summary amount
 * with the stored minimum order sum. Below it, the row shows a progress bar and the remaining sum;
 * at or above it, the row shows a subtotal, an optional discount and the total. The bonus line is
 * shown independently of that branch. setMinSum stores a new threshold and calls the base reset().
 */
package com.quarovex.apteka366.cart;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.CartSummary;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SummarySection extends SingleItemAdapter<CartSummary, SummarySection.ViewHolder> {
    /**
     * Minimum order sum; it stays 0 until setMinSum is called, which makes any amount of 0 or more
     * take the ready branch.
     */
    private double minSum;

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, CartSummary model, List<Object> payloads) {
        Resources resources = holder.itemView.getContext().getResources();
        double amount = model.getAmount();

        // Only used in the below-minimum branch; for example, minSum 500 and amount 320 give left
        // 180.
        double left = minSum - amount;
        if (amount < minSum) {
            holder.readyGroup.setVisibility(View.GONE);
            holder.notReadyGroup.setVisibility(View.VISIBLE);

            holder.discountLabel.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);

            holder.minSum.setText(resources.getString(R.string.format_min_sum, ViewUtils.formatPrice(holder.itemView.getContext(), minSum)));
            // ProgressBar takes ints, so both values are truncated: 499.9 becomes 499.
            holder.progress.setMax((int) minSum);
            holder.progress.setProgress((int) amount);
            holder.left.setText(ViewUtils.formatPrice(holder.itemView.getContext(), left));
        } else {
            holder.readyGroup.setVisibility(View.VISIBLE);
            holder.notReadyGroup.setVisibility(View.GONE);

            // The amount is what is paid; the subtotal adds the discount back, as at checkout.
            holder.amount.setText(ViewUtils.formatPrice(holder.itemView.getContext(), amount + model.getDiscount()));

            double discount = model.getDiscount();
            // Exact comparison: only a discount of exactly 0.0 hides the label and value.
            if (discount == 0) {
                holder.discountLabel.setVisibility(View.GONE);
                holder.discount.setVisibility(View.GONE);
            } else {
                holder.discountLabel.setVisibility(View.VISIBLE);
                holder.discount.setVisibility(View.VISIBLE);
                holder.discount.setText(ViewUtils.formatPrice(holder.itemView.getContext(), discount));
            }

            holder.total.setText(resources.getString(R.string.format_total, ViewUtils.formatPrice(holder.itemView.getContext(), amount)));
        }

        if (model.getBonuses() > 0) {
            holder.bonuses.setVisibility(View.VISIBLE);
            // HALF_DOWN to two places: 12.345 becomes 12.34, while 12.346 becomes 12.35.
            final double bonuses = BigDecimal.valueOf(model.getBonuses()).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
            // The plural form is chosen from the truncated integer, 12 for 12.34, while the format
            // argument keeps the decimals.
            holder.bonuses.setText(holder.bonuses.getContext().getResources()
                    .getQuantityString(R.plurals.item_bonuses_text, (int) bonuses, bonuses));
        } else {
            holder.bonuses.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cart_summary;
    }

    /**
     * bindItem reads the stored value on each bind, so the new threshold applies to binds after
     * this call.
     */
    public void setMinSum(double minSum) {
        this.minSum = minSum;
        reset();
    }

    /**
     * The fields are package-private so the binding class in this package can set and clear them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ready_group) Group readyGroup;
        @BindView(R.id.not_ready_group) Group notReadyGroup;
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.discount_label) TextView discountLabel;
        @BindView(R.id.discount) TextView discount;
        @BindView(R.id.total) TextView total;
        @BindView(R.id.min_sum) TextView minSum;
        @BindView(R.id.progress) ProgressBar progress;
        @BindView(R.id.left) TextView left;
        @BindView(R.id.bonuses) TextView bonuses;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
