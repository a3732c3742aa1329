/*
 * Binds one store into a list section on the order details screen: its address, an optional
 * schedule and phone, the subway stations with colored markers, and a route button. The section
 * itself is the route button's click listener; on a click it reads the current store from getItem
 * and fires a map intent. The schedule and phone views may be absent from the layout, so bindItem
 * checks them for null, while every other view is required.
 */
package com.quarovex.apteka366.order_details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class StoreSection extends SingleItemAdapter<Store, StoreSection.ViewHolder> implements View.OnClickListener {
    @Override
    protected void bindItem(ViewHolder holder, Store item, List<Object> payloads) {
        // A null store leaves the holder exactly as it was last bound.
        if (item != null) {
            holder.address.setText(item.getAddress());

            if (holder.schedule != null) {
                // TextUtils.isEmpty covers both null and the empty string, and the title is hidden
                // together with the value.
                if (!TextUtils.isEmpty(item.getSchedule())) {
                    holder.schedule.setText(item.getSchedule().trim());
                    holder.schedule.setVisibility(View.VISIBLE);
                    holder.scheduleTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.schedule.setVisibility(View.GONE);
                    holder.scheduleTitle.setVisibility(View.GONE);
                }
            }

            if (holder.phone != null) {
                // Only null hides the phone; an empty string is still formatted and shown.
                if (item.getPhone() != null) {
                    holder.phone.setText(PhoneFormatter.format(item.getPhone().trim()));
                    holder.phone.setVisibility(View.VISIBLE);
                    holder.phoneLabel.setVisibility(View.VISIBLE);
                    // The cast requires the text view to hold its text as a Spannable.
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
                // Recycled holders still carry the previous store's stations, so they are cleared
                // before new rows are added.
                holder.subwayLayout.removeAllViews();

                for (int i = 0; i < subways.size(); i++) {
                    // Inflated with attachToRoot false so that the parent's layout params are
                    // applied, then added explicitly below.
                    ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(holder.subwayLayout
                            .getContext()).inflate(R.layout.item_subway, holder.subwayLayout, false);

                    TextView subwayName = layout.findViewById(R.id.subway_text);
                    CircleView subwayCircle = layout.findViewById(R.id.subway_icon);

                    subwayName.setText(subways.get(i).getName());
                    try {
                        subwayCircle.setCircleColor(Color.parseColor(subways.get(i).getColor()));
                    } catch (Throwable t) {
                        // Fallback for a missing or malformed line color
                        subwayCircle.setCircleColor(Color.GRAY);
                    }

                    holder.subwayLayout.addView(layout);
                }
            } else {
                // Cleared here too, so stations from an earlier store do not linger while the row
                // is hidden.
                holder.subwayLayout.removeAllViews();
                holder.subwayLayout.setVisibility(View.GONE);
                holder.subwayTitle.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        return new ViewHolder(v, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_store;
    }

    @Override
    public void onClick(View v) {
        Store store = getItem();
        // Only the route button is wired to this listener, but the id check keeps other views from
        // triggering it. A store at 55.75, 37.61 gives geo:0,0?q=55.75,37.61.
        if (v.getId() == R.id.route) {
            // Opens a map app at the store's coordinates; without one nothing is opened
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + store.getLatitude() + "," + store.getLongitude()));
            // Without a map app, startActivity throws ActivityNotFoundException.
            try {
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Marked SpacingExempt for GridSpacingDecoration.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.subway_layout)
        LinearLayout subwayLayout;
        @BindView(R.id.subway_title)
        TextView subwayTitle;
        @BindView(R.id.schedule)
        TextView schedule;
        @BindView(R.id.schedule_title)
        TextView scheduleTitle;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.phone_label)
        TextView phoneLabel;
        @BindView(R.id.route)
        Button route;

        /**
         * The click listener passed in is the owning StoreSection.
         */
        public ViewHolder(View v, View.OnClickListener clickListener) {
            super(v);
            ButterKnife.bind(this, v);
            route.setTag(this);
            route.setOnClickListener(clickListener);
        }
    }
}
