/*
 * List section that draws each checked cart line with its name, brand, price line, line total and
 * image. bindItem picks one of three row states: a gift row showing only the gift label, a priced
 * row with price and quantity, total and stroke, or a not-available row when the price is 0. Views
 * hidden in one state are shown again in another, so each branch sets the visibility of every view
 * it uses, which keeps recycled rows correct. The image always loads through Glide with the card
 * placeholder.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

public class CheckoutItemsSection extends ListDiffSection<OrderCheckItem, CheckoutItemsSection.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_item;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, OrderCheckItem item, int position,
                            List<Object> payloads) {
        holder.name.setText(item.getName());
        holder.manufacturer.setText(item.getBrandName());
        // Gift rows use GONE, which removes the total, stroke and not-available label from the
        // layout completely.
        if (item.isGift()) {
            holder.quantityAndPrice.setText(R.string.label_gift);
            holder.quantityAndPrice.setVisibility(View.VISIBLE);
            holder.amount.setVisibility(View.GONE);
            holder.stroke.setVisibility(View.GONE);
            holder.notAvailable.setVisibility(View.GONE);
        } else {
            // A price of 0 marks the line as not available. INVISIBLE keeps the space of the price
            // views, so the row keeps its shape while only the label shows.
            if (item.getPrice() != 0) {
                holder.quantityAndPrice.setText(item.getPriceAndQuantityString(
                        holder.quantityAndPrice.getContext()));
                holder.quantityAndPrice.setVisibility(View.VISIBLE);
                // Line total is price times quantity; for example, a price of 150.5 with quantity
                // 3 gives 451.5, which is then formatted.
                holder.amount.setText(ViewUtils.formatPrice(holder.itemView.getContext(),
                        item.getPrice() * (double) item.getQuantity()));
                holder.amount.setVisibility(View.VISIBLE);
                holder.stroke.setVisibility(View.VISIBLE);
                holder.notAvailable.setVisibility(View.GONE);
            } else {
                holder.amount.setVisibility(View.INVISIBLE);
                holder.stroke.setVisibility(View.INVISIBLE);
                holder.quantityAndPrice.setVisibility(View.INVISIBLE);
                holder.notAvailable.setVisibility(View.VISIBLE);
            }
        }
        // The same placeholder covers both loading and failure, and dontAnimate stops a fade from
        // playing in recycled rows.
        RequestOptions glideOptions = new RequestOptions().fitCenter().dontAnimate()
                .placeholder(R.drawable.placeholder_card)
                .error(R.drawable.placeholder_card);
        Glide.with(holder.image.getContext())
                .load(item.getImageUrl())
                .apply(glideOptions)
                .into(holder.image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.manufacturer)
        TextView manufacturer;
        @BindView(R.id.stroke)
        View stroke;
        @BindView(R.id.price_quantity)
        TextView quantityAndPrice;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.not_available)
        TextView notAvailable;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the fields above through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
