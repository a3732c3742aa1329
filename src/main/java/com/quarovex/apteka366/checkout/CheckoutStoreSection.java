/*
 * Single-item section that shows the chosen store: address, opening hours, phone and nearby subway
 * stations. The section is also the click listener for the row's change-store and route buttons. A
 * change-store click emits null into storeClicks, which the checkout screen watches to open the
 * store chooser. A route click opens a geo URI for the store's coordinates. bindItem fills each
 * optional part only when its data exists and hides it otherwise.
 */
package com.quarovex.apteka366.checkout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.ui.CircleView;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.UrlSpanUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.util.List;

import rx.subjects.PublishSubject;

public class CheckoutStoreSection extends SingleItemAdapter<Store, CheckoutStoreSection.ViewHolder>
        implements View.OnClickListener {

    /**
     * Emits on each change-store click; the value is always null, so subscribers should use only
     * the event.
     */
    private PublishSubject<Store> storeClicks = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_store;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindItem(ViewHolder holder, Store item, List<Object> data) {
        // With no store the row's views are left as they were.
        if (item == null) return;
        holder.address.setText(item.getAddress());
        // The schedule view may be absent from the layout. An empty schedule hides it; otherwise
        // the schedule text is placed into the schedule label format.
        if (holder.schedule != null) {
            if (!TextUtils.isEmpty(item.getSchedule())) {
                holder.schedule.setText(
                        String.format(holder.schedule.getContext().getString(
                                R.string.schedule_label_store), item.getSchedule()));
                holder.schedule.setVisibility(View.VISIBLE);
            } else {
                holder.schedule.setVisibility(View.GONE);
            }
        }
        if (holder.phone != null) {
            // The phone label is shown and hidden together with the number. The text is cast to
            // Spannable so its URL spans can be replaced.
            if (item.getPhone() != null) {
                holder.phone.setText(PhoneFormatter.format(item.getPhone()));
                holder.phone.setVisibility(View.VISIBLE);
                holder.phoneLabel.setVisibility(View.VISIBLE);
                UrlSpanUtils.replaceUrlSpans((Spannable) holder.phone.getText());
            } else {
                holder.phone.setVisibility(View.GONE);
                holder.phoneLabel.setVisibility(View.GONE);
            }
        }
        List<Subway> subways = item.getSubways();
        if (subways != null && subways.size() > 0) {
            holder.subwayLayout.setVisibility(View.VISIBLE);
            holder.subwayTitle.setVisibility(View.VISIBLE);
            // Old station rows are removed first, so binding again does not add them twice.
            holder.subwayLayout.removeAllViews();
            for (int i = 0; i < subways.size(); i++) {
                ConstraintLayout subwayItem = (ConstraintLayout)
                        LayoutInflater.from(holder.subwayLayout.getContext()).inflate(R.layout.item_subway,
                                holder.subwayLayout, false);
                TextView title = subwayItem.findViewById(R.id.subway_text);
                CircleView icon = subwayItem.findViewById(R.id.subway_icon);
                title.setText(subways.get(i).getName());
                // parseColor throws on a malformed color string, and any failure falls back to
                // gray.
                try {
                    icon.setCircleColor(Color.parseColor(subways.get(i).getColor()));
                } catch (Throwable e) {
                    icon.setCircleColor(Color.GRAY);
                }
                holder.subwayLayout.addView(subwayItem);
            }
        } else {
            holder.subwayLayout.removeAllViews();
            holder.subwayLayout.setVisibility(View.GONE);
            holder.subwayTitle.setVisibility(View.GONE);
        }
    }

    public PublishSubject<Store> getStoreClicks() {
        return storeClicks;
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, but only the route case uses it.
        Store store = getItem();
        switch (v.getId()) {
            case R.id.change_store:
                storeClicks.onNext(null);
                break;
            case R.id.route:
                // Coordinates go into the query; for example, latitude 55.75 and longitude 37.62
                // give "geo:0,0?q=55.75,37.62".
                Intent geoIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(("geo:" + "0,0?q=" + store.getLatitude() + "," + store.getLongitude())));
                // If no app can handle the geo intent, the click does nothing.
                try {
                    v.getContext().startActivity(geoIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.subway_title)
        TextView subwayTitle;
        @BindView(R.id.subway_layout)
        LinearLayout subwayLayout;
        @BindView(R.id.schedule)
        TextView schedule;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.phone_label)
        TextView phoneLabel;
        @BindView(R.id.change_store)
        ImageButton changeStore;
        @BindView(R.id.route)
        Button route;

        public ViewHolder(View view, View.OnClickListener l) {
            super(view);
            ButterKnife.bind(this, view);
            // Both buttons send their clicks to the section's onClick, which tells them apart by
            // view id.
            changeStore.setTag(this);
            changeStore.setOnClickListener(l);
            route.setTag(this);
            route.setOnClickListener(l);
        }
    }
}
