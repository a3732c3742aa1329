/*
 * Renders cart-aware product rows in a sectioned list and turns taps into events on subjects that
 * other code subscribes to. bindItem puts each row in one of three states: sellable (price and
 * cart controls shown), gift (a gift label in place of the price, favorite hidden) or unavailable
 * (a not-available label, price hidden). onClick maps the tapped view to its item through the
 * holder tag, changes the item's cart quantity or favorite flag, refreshes the row with a partial
 * payload and emits on the matching subject. onViewHolderAttached removes an item and remembers it
 * with its index so that restorePendingItem can put it back.
 */
package com.quarovex.apteka366.items;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.sectionedadapter.EmptyChecker;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;
import com.quarovex.apteka366.ui.sectionedadapter.ViewHolderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class ItemsSection extends ListDiffSection<Item, ItemsSection.ViewHolder> implements View.OnClickListener, ViewHolderCallback {
    /**
     * 1 selects the horizontal row layout; any other value selects the vertical one.
     */
    private final int layoutType;
    private PublishSubject<Item> swipeSubject = PublishSubject.create();
    private PublishSubject<Item> itemClickSubject = PublishSubject.create();
    private PublishSubject<Pair<Item, Boolean>> cartChangeSubject = PublishSubject.create();
    /**
     * Plus and minus taps reach subscribers through getQuantityChanges, while buy taps go straight
     * to cartChangeSubject; in both the boolean is true for an increase and false for a decrease.
     */
    private PublishSubject<Pair<Item, Boolean>> quantityChangeSubject = PublishSubject.create();
    private PublishSubject<Item> favoriteSubject = PublishSubject.create();

    /**
     * Holds at most one removed item: a second removal before a restore overwrites it, so only the
     * last one can be put back.
     */
    private Item pendingItem = null;
    private int pendingPosition = 0;

    public ItemsSection() {
        this(1);
    }

    public ItemsSection(int layoutType) {
        PublishSubject.create();
        this.layoutType = layoutType;
    }

    @Override
    protected void bindItem(ViewHolder holder, Item item, int position, List<Object> payloads) {
        // Sellable means available, priced above zero and not a gift; an available item with a
        // zero price therefore takes the last branch and shows the not-available label.
        if (item.isAvailable() && item.getPrice() > 0 && !item.isGift()) {
            holder.setAvailable(true);
            holder.favorite.setVisibility(View.VISIBLE);
            if (holder.numberPicker != null)
                ViewUtils.updateCartBadge((ViewGroup) holder.itemView, holder.numberPicker, holder.quantity, holder.buy, item, true);
            holder.notAvailable.setVisibility(View.GONE);
            holder.price.setText(item.getPriceString(holder.price.getContext()), TextView.BufferType.SPANNABLE);
            holder.name.setTextColor(holder.name.getResources().getColor(R.color.black_text_color));
            holder.price.setVisibility(View.VISIBLE);
        } else {
            // Cart controls are hidden in both non-sellable states.
            if (holder.numberPicker != null) holder.numberPicker.setVisibility(View.GONE);
            if (holder.buy != null) holder.buy.setVisibility(View.GONE);
            if (item.isGift()) {
                holder.setAvailable(false);
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(R.string.label_gift);
                holder.notAvailable.setVisibility(View.GONE);
                holder.favorite.setVisibility(View.GONE);
            } else {
                holder.setAvailable(true);
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.INVISIBLE);
                holder.favorite.setVisibility(View.VISIBLE);
            }
        }

        // The favorite state is set before the payload check so that partial refreshes also update
        // it.
        holder.favorite.setChecked(item.isFavorite());

        // A non-empty payload is a partial refresh requested from onClick: the state and cart
        // controls above are updated, and name, stickers, image and availability stay as last
        // bound, so a quantity tap does not reload the image.
        if (payloads != null && !payloads.isEmpty())
            return;

        if (holder.stickers != null) {
            CharSequence stickers = item.getStickersString(holder.itemView.getContext(), " ");

            if (TextUtils.isEmpty(stickers)) {
                holder.stickers.setVisibility(View.GONE);
            } else {
                holder.stickers.setVisibility(View.VISIBLE);
                holder.stickers.setText(stickers);
            }
        }

        holder.name.setText(item.getName());

        // Brand and country are joined with a comma only when both exist: brand "A" and country
        // "B" give "A, B", and a country alone gives just "B".
        StringBuilder builder = new StringBuilder();
        if (item.getBrandName() != null) {
            builder.append(item.getBrandName());
        }

        if (item.getCountryName() != null) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append(", ");
            }
            builder.append(item.getCountryName());
        }

        holder.manufacturer.setText(builder.toString());

        // The same placeholder is shown while loading and when loading fails; dontAnimate skips
        // the fade-in.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.placeholder_card)
                .error(R.drawable.placeholder_card);

        Glide.with(holder.image.getContext())
                .load(item.getDetailImageUrl())
                .apply(requestOptions)
                .into(holder.image);

        if (holder.availableToday != null) {
            // A count of zero or less hides the line; a positive count is formatted into the
            // localized template.
            if (item.getBookingCount() > 0) {
                holder.availableToday.setVisibility(View.VISIBLE);
                holder.availableToday.setText(String.format(holder.availableToday.getContext().getString(R.string.format_available_today), item.getBookingCount()));
            } else {
                holder.availableToday.setVisibility(View.GONE);
            }
        }

        if (holder.availableTomorrow != null) {
            if (item.getOnlineOrderCount() > 0) {
                holder.availableTomorrow.setVisibility(View.VISIBLE);
                holder.availableTomorrow.setText(String.format(
                    holder.availableTomorrow.getContext().getString(R.string.format_available_tomorrow), item.getOnlineOrderCount())
                );
            } else {
                holder.availableTomorrow.setVisibility(View.GONE);
            }
        }
    }

    public PublishSubject<Pair<Item, Boolean>> getCartChangeSubject() {
        return cartChangeSubject;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public PublishSubject<Item> getFavoriteSubject() {
        return favoriteSubject;
    }

    @Override
    public int getLayoutId() {
        return layoutType == 1 ? R.layout.item_item_horizontal : R.layout.item_item_vertical;
    }

    public PublishSubject<Item> getItemClickSubject() {
        return itemClickSubject;
    }

    /**
     * Taps are debounced: an event passes only after 300 ms with no newer one, so five quick plus
     * taps yield a single event carrying the item with its final quantity, delivered on the main
     * thread.
     */
    public Observable<Pair<Item, Boolean>> getQuantityChanges() {
        return quantityChangeSubject
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public PublishSubject<Item> getSwipeSubject() {
        return swipeSubject;
    }

    @Override
    public void onClick(View v) {
        // The position lookup and the item change run while holding this section's monitor.
        synchronized (this) {
            if (!(v.getTag() instanceof ViewHolder)) {
                return;
            }

            int position = getSectionPosition((ViewHolder) v.getTag());

            // -1 means the holder no longer maps to a row of this section, and the click is
            // dropped.
            if (position == -1) {
                return;
            }

            Item item = getItem(position);

            switch (v.getId()) {
                case R.id.buy:
                    // Buy always sets the cart quantity to one and emits at once, without the
                    // debounce that plus and minus go through.
                    item.setQuantityInCart(1);
                    onItemsChanged(position, 1, item.getPayload(null));
                    cartChangeSubject.onNext(Pair.create(item, true));
                    break;
                case R.id.minus:
                    // The quantity is not clamped here: from 1 it becomes 0.
                    item.setQuantityInCart(item.getQuantityInCart() - 1);
                    onItemsChanged(position, 1, item.getPayload(null));
                    quantityChangeSubject.onNext(Pair.create(item, false));
                    break;
                case R.id.plus:
                    item.setQuantityInCart(item.getQuantityInCart() + 1);
                    onItemsChanged(position, 1, item.getPayload(null));
                    quantityChangeSubject.onNext(Pair.create(item, true));
                    break;
                case R.id.favorite:
                    // The flag is flipped on the item itself and no row refresh is requested,
                    // since the CheckBox has already toggled itself on click.
                    item.setFavorite(!item.isFavorite());
                    favoriteSubject.onNext(item);
                    break;
                default:
                    // The only other tagged view is the row itself, so this branch handles opening
                    // the item.
                    itemClickSubject.onNext(item);
                    break;
            }
        }
    }

    /**
     * Reinserts the item at its old index in a copied list; that index must not exceed the current
     * item count, or add throws.
     */
    public void restorePendingItem() {
        if (pendingItem != null) {
            List<Item> newItems = new ArrayList<>(getItems());
            newItems.add(pendingPosition, pendingItem);
            setItems(newItems);
            pendingItem = null;
            pendingPosition = 0;
        }
    }

    @Override
    public void onViewHolderAttached(RecyclerView.ViewHolder viewHolder) {
        // Records the row's item and index, announces the item on swipeSubject, then removes it
        // from a copied list so that restorePendingItem can undo the removal.
        int position = getSectionPosition((ViewHolder) viewHolder);
        if (position == -1) return;
        pendingItem = getItem(position);
        pendingPosition = position;
        swipeSubject.onNext(pendingItem);
        List<Item> newItems = new ArrayList<>(getItems());
        newItems.remove(position);
        setItems(newItems);
    }

    /**
     * Every clickable child is tagged with this holder so that onClick can map it back to a
     * position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements EmptyChecker {
        @BindView(R.id.stickers)
        TextView stickers;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.manufacturer)
        TextView manufacturer;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.favorite)
        CheckBox favorite;
        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.available_today)
        TextView availableToday;
        @BindView(R.id.available_tomorrow)
        TextView availableTomorrow;

        @BindView(R.id.numberPicker)
        View numberPicker;
        @BindView(R.id.value)
        TextView quantity;
        @BindView(R.id.plus)
        ImageButton plus;
        @BindView(R.id.minus)
        ImageButton minus;
        @BindView(R.id.buy)
        ImageButton buy;

        @BindView(R.id.not_available)
        TextView notAvailable;

        private boolean available = false;

        /**
         * plus and minus are null-checked because their views may be absent from the layout; buy
         * and favorite are required and used directly.
         */
        public ViewHolder(View view, View.OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(listener);
            view.setTag(this);

            if (plus != null) {
                plus.setOnClickListener(listener);
                plus.setTag(this);
            }

            if (minus != null) {
                minus.setOnClickListener(listener);
                minus.setTag(this);
            }

            buy.setOnClickListener(listener);
            buy.setTag(this);

            favorite.setOnClickListener(listener);
            favorite.setTag(this);
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        @Override
        public boolean isEmpty() {
            return available;
        }
    }
}
