/*
 * Draws the rows of an order check and turns taps on their plus and minus buttons into quantity
 * change requests. bindItem chooses one of four row states (gift, out of stock, reduced stock,
 * normal) by comparing the item's quantity with its cart quantity. Each ViewHolder tags its
 * buttons with itself and routes their clicks to this section. onClick then finds the row's
 * current position and item and pushes an (item id, new quantity) pair to a subject that callers
 * read through getClicks.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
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

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ItemsSection extends ListDiffSection<OrderCheckItem, ItemsSection.ViewHolder>
    implements View.OnClickListener {

  /**
   * A PublishSubject passes each pair only to observers subscribed at that moment, so taps made
   * before getClicks is subscribed are lost.
   */
  private PublishSubject<Pair<Long, Integer>> clickSubject = PublishSubject.create();

  @Override
  protected void bindItem(ViewHolder holder, OrderCheckItem item, int position,
                          List<Object> payload) {

    holder.name.setText(item.getName());
    holder.manufacturer.setText(item.getBrandName());

    final RequestOptions defaultRequestOptions = new RequestOptions()
        .fitCenter()
        .dontAnimate()
        .placeholder(R.drawable.placeholder_card)
        .error(R.drawable.placeholder_card);

    Glide.with(holder.image.getContext())
        .load(item.getImageUrl())
        .apply(defaultRequestOptions)
        .into(holder.image);

    // Gift rows show a label in place of the price and have no quantity picker.
    if (item.isGift()) {
      holder.price.setText(R.string.label_gift);
      holder.numberPicker.setVisibility(View.GONE);
      holder.price.setVisibility(View.VISIBLE);
      holder.realAvailability.setVisibility(View.GONE);

    } else {
      holder.price.setText(item.getPriceString(holder.price.getContext()),
          TextView.BufferType.SPANNABLE);

      // When quantity and cart quantity differ, the row shows either the out-of-stock state
      // (quantity zero or below) or the cart count with the real quantity beside it.
      if (item.getQuantity() != item.getQuantityInCart()) {
        if (item.getQuantity() <= 0) {
          holder.numberPicker.setVisibility(View.GONE);
          holder.realAvailability.setVisibility(View.GONE);
          holder.price.setVisibility(View.GONE);
          holder.notAvailable.setVisibility(View.VISIBLE);
          // Returning here skips the final line that hides notAvailable; the other three states
          // fall through to it. Views are recycled, so each state sets the visibility of every
          // view it depends on.
          return;
        } else {
          holder.quantity.setText(String.valueOf(item.getQuantityInCart()));

          // For example, quantity 3 with cart quantity 5 shows 5 in the picker and the real
          // quantity text formatted with 3.
          String realQuantityString = String.format(holder.quantity.getContext()
                  .getString(R.string.format_real_quantity),
              item.getQuantity());

          holder.realAvailability.setText(realQuantityString);
          // Plus is greyed and disabled in this state so the picker cannot be raised. Minus is not
          // changed here.
          holder.plus.setImageResource(R.drawable.button_plus_grey);
          holder.plus.setEnabled(false);
          holder.numberPicker.setVisibility(View.VISIBLE);
          holder.realAvailability.setVisibility(View.VISIBLE);
          holder.price.setVisibility(View.VISIBLE);
        }
      } else {
        // Equal quantities restore the normal picker look and re-enable both buttons, since a
        // recycled holder may come from a reduced-stock row.
        holder.quantity.setText(String.valueOf(item.getQuantityInCart()));
        holder.numberPicker.setBackgroundResource(R.drawable.bg_number_picker);
        holder.plus.setImageResource(R.drawable.button_plus);
        holder.minus.setImageResource(R.drawable.button_minus);
        holder.plus.setEnabled(true);
        holder.minus.setEnabled(true);
        holder.numberPicker.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.realAvailability.setVisibility(View.GONE);
      }
    }
    // Clears an out-of-stock label that a recycled holder may still show from an earlier binding.
    holder.notAvailable.setVisibility(View.GONE);
  }

  @Override
  protected ViewHolder createViewHolder(View view) {
    // Passing this section as the listener sends every plus and minus tap to onClick.
    return new ViewHolder(view, this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_order_confirm_item;
  }

  @Override
  public void onClick(View v) {
    // Only the plus and minus buttons carry a ViewHolder tag, so other views are ignored.
    if (v.getTag() instanceof ViewHolder) {
      // The position is looked up at click time rather than stored at bind time, so it follows the
      // row as the list changes; -1 is treated as no row and the click is dropped.
      int position = getSectionPosition((ViewHolder) v.getTag());

      if (position == -1) {
        return;
      }

      OrderCheckItem item = getItem(position);

      switch (v.getId()) {
        case R.id.plus:
          // The new quantity is one step from the item's quantity, not its cart quantity: with
          // quantity 4, plus emits (id, 5) and minus emits (id, 3).
          clickSubject.onNext(Pair.create(item.getId(), item.getQuantity() + 1));
          break;
        case R.id.minus:
          clickSubject.onNext(Pair.create(item.getId(), item.getQuantity() - 1));
          break;
      }
    }
  }

  public Observable<Pair<Long, Integer>> getClicks() {
    return clickSubject;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.manufacturer)
    TextView manufacturer;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.numberPicker)
    View numberPicker;

    @BindView(R.id.value)
    TextView quantity;

    @BindView(R.id.plus)
    ImageButton plus;

    @BindView(R.id.minus)
    ImageButton minus;

    @BindView(R.id.real_availability)
    TextView realAvailability;

    @BindView(R.id.not_available)
    TextView notAvailable;

    public ViewHolder(View itemView, View.OnClickListener listener) {
      super(itemView);

      ButterKnife.bind(this, itemView);

      // The tag lets onClick get back from the tapped button to this holder.
      plus.setTag(this);
      plus.setOnClickListener(listener);

      minus.setTag(this);
      minus.setOnClickListener(listener);

    }
  }

}
