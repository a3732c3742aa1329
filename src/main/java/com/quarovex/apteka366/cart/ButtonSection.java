/*
 * Shows the single checkout row under the cart. The row switches between a checkout button and a
 * link to the catalog, depending on whether the cart sum reaches the minimum order amount. Clicks
 * are published on checkoutClicks as a Boolean saying whether the minimum was met, which leaves
 * navigation to the subscriber.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.CartSummary;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.subjects.PublishSubject;

public class ButtonSection extends SingleItemAdapter<CartSummary, ButtonSection.ViewHolder> {
    
    /**
     * Stays 0 until setMinAmount is called, so any sum of 0 or more counts as enough.
     */
    private double minAmount;
    private PublishSubject<Boolean> checkoutClicks = PublishSubject.create();
    
    public PublishSubject<Boolean> getCheckoutClicks() {
        return checkoutClicks;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_cart_button;
    }
    
    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }
    
    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
        reset();
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, CartSummary cartSummary, List<Object> payloads) {
        double sum = cartSummary.getAmount();
        // Example: a minimum of 1000 and a sum of 750 give enoughAmount false, a visible hint
        // formatted with 250, the catalog label on the button and a hidden promo. At a sum of 1200
        // the hint is hidden, so its negative difference is never seen.
        boolean enoughAmount = sum >= minAmount;
        viewHolder.minInfo.setText(viewHolder.itemView.getContext()
                .getString(R.string.format_to_checkout, minAmount - sum));
        viewHolder.minInfo.setVisibility(enoughAmount ? View.GONE : View.VISIBLE);
        viewHolder.button.setText(enoughAmount ? R.string.button_checkout : R.string.button_to_catalog);
        viewHolder.promo.setVisibility(enoughAmount ? View.VISIBLE : View.GONE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.button)
        Button button;

        @BindView(R.id.min_info)
        TextView minInfo;

        @BindView(R.id.promo)
        TextView promo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Evaluated at click time, so the flag follows the current item and minimum.
            button.setOnClickListener(v -> checkoutClicks.onNext(getItem().getAmount() >= minAmount));
        }
    }
}
