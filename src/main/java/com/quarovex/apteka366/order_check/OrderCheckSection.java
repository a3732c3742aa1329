/*
 * Lists the stores of an order check in a sectioned RecyclerView. Each row shows a store's name,
 * address, distance and how many cart items it stocks. A tap on a row is published as that
 * OrderCheckStore through a PublishSubject. The section is also the sticky header callback, giving
 * position 0 a header with the store count and starting a second header where distance first
 * passes 5000.
 */
package com.quarovex.apteka366.order_check;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.ui.StickyHeaderDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

import rx.subjects.PublishSubject;

public class OrderCheckSection extends ListDiffSection<OrderCheckStore, OrderCheckSection.ViewHolder>
    implements View.OnClickListener, StickyHeaderDecoration.StickyHeaderCallback {

  /**
   * As a PublishSubject, it delivers each tapped store only to observers subscribed at the moment
   * of the tap.
   */
  private PublishSubject<OrderCheckStore> clickSubject = PublishSubject.create();


  @Override
  protected void bindItem(ViewHolder holder, final OrderCheckStore store, int position, List<Object> payloads) {

    if (!TextUtils.isEmpty(store.getStoreName())) {
      holder.name.setText(store.getStoreName());
      holder.name .setVisibility(View.VISIBLE);
    } else {
      holder.name .setVisibility(View.GONE);
    }


    holder.address.setText(store.getStoreAddress());

    // The distance group is hidden unless the distance is positive and not equal to
    // Long.MAX_VALUE.
    if (store.getDistance() > 0.0 && store.getDistance() != Long.MAX_VALUE) {
      holder.distance.setText(store.getDistanceString(holder.distance.getContext()));
      holder.distanceGroup.setVisibility(View.VISIBLE);
    } else {
      holder.distanceGroup.setVisibility(View.GONE);
    }

    String text;
    SpannableStringBuilder str;
    // Text after the first colon is colored green when all items are available and pink otherwise.
    // If there is no colon, indexOf gives -1 and the span starts at 0, so it covers the whole
    // text. For "ab:cd" the span runs from 3 to 5.
    if (store.isAllAvailability()) {
      text = holder.availability.getContext().getString(R.string.label_order_check_all_available);
      str = new SpannableStringBuilder(text);
      str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.availability.getContext(), R.color.green)),
          text.indexOf(":") + 1, text.length(), 0);
    } else {
      // The format receives the available item count first, then the cart count.
      text = String.format(holder.availability.getContext().getString(R.string.format_available),
          store.getAvailableItems(), store.getCountInCart());
      str = new SpannableStringBuilder(text);
      str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.availability.getContext(), R.color.pink)),
          text.indexOf(":") + 1, text.length(), 0);
    }
    holder.availability.setText(str);



  }

  @Override
  protected ViewHolder createViewHolder(View v) {
    return new ViewHolder(v, this);
  }

  public PublishSubject<OrderCheckStore> getClickSubject() {
    return clickSubject;
  }

  @Override
  public void onClick(View v) {
    // The tag is the ViewHolder set in its constructor, and a position of -1 is dropped before
    // getItem.
    if (v.getTag() instanceof ViewHolder) {
      int position = getSectionPosition((ViewHolder) v.getTag());
      if (position == -1) return;
      OrderCheckStore item = getItem(position);
      clickSubject.onNext(item);
    }

  }

  @Override
  public boolean isHeader(int itemPosition) {
    // && binds tighter than ||, so position 0 is always a header. Any other position is a header
    // only when its distance is above 5000 and the previous item's distance is below 5000. With
    // distances 3000, 4800, 5200, 7000, the headers fall at positions 0 and 2.
    return itemPosition == 0 || getItem(itemPosition).getDistance() > 5000
        && getItem(itemPosition - 1).getDistance() < 5000;

  }

  @Override
  public View createHeaderView(Context context, int itemPosition) {
    // Position 0 shows the item count of the whole section, and any other header shows the
    // far-away label.
    View view = LayoutInflater.from(context).inflate(R.layout.header_order_check, null);
    TextView title = view.findViewById(R.id.title);
    if (itemPosition == 0)  {
      title.setText(String.format(context.getString(R.string.format_stores_count), getItems().size()));
    } else {
      title.setText(R.string.label_far_away_stores);
    }
    return view;

  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.name) TextView name;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.distance_group) View distanceGroup;
    @BindView(R.id.availability) TextView availability;

    /**
     * Tagging the item view with its holder lets the one shared click listener map a clicked view
     * back to its row.
     */
    public ViewHolder(View itemView, View.OnClickListener onClickListener) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setTag(this);
      itemView.setOnClickListener(onClickListener);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_order_check;
  }
}
