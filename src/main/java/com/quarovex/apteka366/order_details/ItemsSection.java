package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

import rx.subjects.PublishSubject;

/**
 * List section of order items; a tap on a row publishes that item through itemSubject.
 */
public class ItemsSection extends ListDiffSection<OrderItem, ItemsSection.ViewHolder>
        implements View.OnClickListener {

    private PublishSubject<OrderItem> itemSubject = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) ImageView image;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.manufacturer) TextView manufacturer;
        @BindView(R.id.price_quantity) TextView quantityAndPrice;
        @BindView(R.id.amount) TextView amount;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag carries the holder so onClick can find the row's current position.
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView, this);
    }

    @Override
    protected void bindItem(ViewHolder holder, OrderItem item, int position, List<Object> payloads) {
        holder.name.setText(item.getItemName());
        holder.manufacturer.setText(item.getBrandName());
        double quantity = item.getQuantity();
        double price = item.getPrice();
        String priceString = ViewUtils.formatPrice(holder.itemView.getContext(), price);
        // The price is formatted first and passed as text, while quantity is passed as a double to
        // the format string.
        holder.quantityAndPrice.setText(holder.quantityAndPrice.getResources()
                .getString(R.string.format_price_quantity, priceString, quantity));
        holder.amount.setText(ViewUtils.formatPrice(holder.itemView.getContext(), item.getAmount()));

        // Both the placeholder and the error image use the card placeholder.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.placeholder_card)
                .error(R.drawable.placeholder_card);

        Glide.with(holder.image.getContext())
                .load(item.getImageUrl())
                .apply(options)
                .into(holder.image);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ViewHolder) {
            // A position of -1 means the holder is no longer placed in this section, so the click
            // is dropped.
            int position = this.getSectionPosition((ViewHolder) v.getTag());

            if (position == -1) {
                return;
            }

            OrderItem item = getItem(position);
            itemSubject.onNext(item);
        }
    }

    PublishSubject<OrderItem> getItemSubject() {
        return itemSubject;
    }
}
