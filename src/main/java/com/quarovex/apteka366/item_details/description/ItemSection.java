/*
 * Shows the single item card of the details list: name, code, price, bonuses, availability counts,
 * favorite box and cart controls. Clicks on favorite, plus, minus and buy change the shared item
 * in place and report analytics for the cart clicks. Each click then pushes the item on one of
 * three subjects, which outside code subscribes to through the getters, and asks for a payload
 * refresh. A payload bind only updates the price, cart controls and favorite state, while a full
 * bind also refills the texts.
 */
package com.quarovex.apteka366.item_details.description;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

import rx.subjects.PublishSubject;

public class ItemSection extends SingleItemAdapter<Item, ItemSection.ViewHolder> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.item_item_detail;
    }

    /**
     * Emits the item paired with true after buy has set its cart quantity to one.
     */
    private PublishSubject<Pair<Item, Boolean>> buyEvents = PublishSubject.create();

    /**
     * Emits the item with true for plus and false for minus, after the item's quantity has already
     * been changed.
     */
    private PublishSubject<Pair<Item, Boolean>> quantityEvents = PublishSubject.create();

    /**
     * Emits the item after its favorite flag was flipped, so subscribers see the new value.
     */
    private PublishSubject<Item> favoriteEvents = PublishSubject.create();

    PublishSubject<Pair<Item, Boolean>> getBuyEvents() {
        return buyEvents;
    }

    PublishSubject<Pair<Item, Boolean>> getQuantityEvents() {
        return quantityEvents;
    }

    public PublishSubject<Item> getFavoriteEvents() {
        return favoriteEvents;
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        // The section itself is the click listener for every button in the holder.
        return new ViewHolder(v, this);
    }

    @Override
    protected void bindItem(ViewHolder holder, Item item, List<Object> payloads) {
        // Cart controls show only for an available item with a positive price that is not a gift.
        // For example, price 0 on a non-gift falls to the else branch and shows not available. A
        // gift shows the gift label in place of the price and hides the favorite box.
        if (item.isAvailable() && item.getPrice() > 0 && !item.isGift()) {
            if (holder.numberPicker != null) {
                // Passes the card, picker, quantity text, buy button and item to the shared cart
                // helper; skipped when the layout has no picker.
                ViewUtils.updateCartBadge((ViewGroup) holder.itemView, holder.numberPicker, holder.quantity, holder.buy, item, false);
            }
            holder.notAvailable.setVisibility(View.GONE);
            holder.price.setText(item.getPriceString(holder.price.getContext()), TextView.BufferType.SPANNABLE);
            holder.name.setTextColor(holder.name.getResources().getColor(R.color.black_text_color));
            holder.price.setVisibility(View.VISIBLE);
        } else {
            if (holder.numberPicker != null) holder.numberPicker.setVisibility(View.GONE);
            if (holder.buy != null) holder.buy.setVisibility(View.GONE);
            if (item.isGift()) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(R.string.label_gift);
                holder.notAvailable.setVisibility(View.GONE);
                holder.favorite.setVisibility(View.GONE);
            } else {
                holder.notAvailable.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the price's space in the layout.
                holder.price.setVisibility(View.INVISIBLE);
                holder.favorite.setVisibility(View.VISIBLE);
            }
        }
        holder.favorite.setChecked(item.isFavorite());

        // A non-empty payload list means a partial update: the state above is refreshed and the
        // texts below keep their values.
        if (payloads != null && !payloads.isEmpty()) return;

        holder.name.setText(item.getName());
        if (!TextUtils.isEmpty(item.getCode())) {
            holder.article.setVisibility(View.VISIBLE);
            // The label prefix is a literal here rather than a string resource.
            holder.article.setText(String.format("Артикул: %s", item.getCode()));
        } else {
            holder.article.setVisibility(View.GONE);
        }
        if (item.getBonuses() > 0) {
            holder.bonuses.setVisibility(View.VISIBLE);
            // The plural form is chosen by the bonus count cast to int, while the formatted number
            // is the uncast value.
            holder.bonuses.setText(holder.bonuses.getContext().getResources()
                    .getQuantityString(R.plurals.item_bonuses_text, (int) item.getBonuses(), item.getBonuses()));
        } else {
            holder.bonuses.setVisibility(View.GONE);
        }
        if (item.getBookingCount() > 0) {
            holder.booking.setVisibility(View.VISIBLE);
            holder.booking.setText(String.format(holder.booking.getContext().getString(R.string.format_available_today), item.getBookingCount()));
        } else {
            holder.booking.setVisibility(View.GONE);
        }

        if (item.getOnlineOrderCount() > 0) {
            holder.onlineOrder.setVisibility(View.VISIBLE);
            holder.onlineOrder.setText(String.format(holder.onlineOrder.getContext().getString(R.string.format_available_tomorrow), item.getOnlineOrderCount()));
        } else {
            holder.onlineOrder.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.article)
        TextView article;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.bonuses)
        TextView bonuses;

        @BindView(R.id.booking)
        TextView booking;

        @BindView(R.id.online_order)
        TextView onlineOrder;

        @BindView(R.id.favorite)
        CheckBox favorite;

        @BindView(R.id.numberPicker)
        View numberPicker;

        @BindView(R.id.value)
        TextView quantity;

        @BindView(R.id.plus)
        Button plus;

        @BindView(R.id.minus)
        Button minus;

        @BindView(R.id.buy)
        Button buy;

        @BindView(R.id.not_available)
        TextView notAvailable;

        /**
         * Plus and minus exist only in some layouts and are null-checked. Each clickable view is
         * tagged with the holder so onClick can tell the card's own views from others.
         */
        public ViewHolder(View v, View.OnClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            if (plus != null) {
                plus.setOnClickListener(listener);
                plus.setTag(this);
            }
            if (minus != null) {
                minus.setOnClickListener(listener);
                minus.setTag(this);
            }
            buy.setTag(this);
            buy.setOnClickListener(listener);
            favorite.setTag(this);
            favorite.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores any view not tagged with a holder, so only the views wired in the holder act.
        if (!(v.getTag() instanceof ViewHolder)) return;

        // The item is the section's single item and is the same object emitted on the subjects, so
        // subscribers see the changes made below.
        final Item item = getItem();
        switch (v.getId()) {
            case R.id.favorite: {
                item.setFavorite(!item.isFavorite());
                favoriteEvents.onNext(item);
                break;
            }
            case R.id.plus: {
                // Plus from zero counts as adding the item to the cart, otherwise as a quantity
                // change; for example, 0 to 1 reports CART_ITEM_TOGGLE and 2 to 3 reports
                // CART_QUANTITY_CHANGE.
                Analytics.reportEvent(item.getQuantityInCart() > 0 ? AnalyticsEvent.CART_QUANTITY_CHANGE : AnalyticsEvent.CART_ITEM_TOGGLE);
                item.setQuantityInCart(item.getQuantityInCart() + 1);
                quantityEvents.onNext(Pair.create(item, true));
                break;
            }
            case R.id.minus: {
                // Minus judges by the new quantity: 3 to 2 reports a quantity change, while 1 to 0
                // reports a toggle as the item leaves the cart.
                Analytics.reportEvent(item.getQuantityInCart() - 1 > 0 ? AnalyticsEvent.CART_QUANTITY_CHANGE : AnalyticsEvent.CART_ITEM_TOGGLE);
                item.setQuantityInCart(item.getQuantityInCart() - 1);
                quantityEvents.onNext(Pair.create(item, false));
                break;
            }
            case R.id.buy:
                Analytics.reportEvent(AnalyticsEvent.BUY_CLICK);
                // Buy sets the cart quantity to one, whatever it held before.
                item.setQuantityInCart(1);
                buyEvents.onNext(Pair.create(item, true));
                break;
        }
        // Asks for a payload rebind of the card after any of the handled clicks, so price, cart
        // controls and favorite reflect the changed item.
        notifyPayloadChanged(item.getPayload(null));
    }
}
