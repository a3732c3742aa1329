/*
 * Binds store rows in a list section and turns row clicks into three streams of stores. Each row
 * shows name, address, schedule, phone, subway tags and distance from the user's location. The
 * mode passed in decides what the main button does: modes 0, 2 and 3 label it as select and emit
 * on selectClicks, and other modes label it as more and emit on moreClicks. Tapping the favorite
 * view flips the store's flag and emits the store. setLocation stores the position and rebinds
 * every row with a payload so only distances refresh, and isHeader uses that location to mark the
 * first store beyond 5 km.
 */
package com.quarovex.apteka366.stores;

import android.graphics.Color;
import android.location.Location;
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
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.ui.CircleView;
import com.quarovex.apteka366.ui.SectionHeaderDecoration;
import com.quarovex.apteka366.ui.UrlSpanUtils;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class StoresSection extends ListDiffSection<Store, StoresSection.ViewHolder>
        implements View.OnClickListener, SectionHeaderDecoration.HeaderCallback {
    /**
     * Each subject is a hot stream with no replay; a subscriber sees only clicks made after it
     * subscribes.
     */
    private PublishSubject<Store> selectSubject = PublishSubject.create();
    private PublishSubject<Store> moreSubject = PublishSubject.create();
    private PublishSubject<Store> favoriteSubject = PublishSubject.create();
    /**
     * Position of the first store found beyond 5 km, or -1 while none has been found; once it is
     * set, isHeader answers from it alone.
     */
    private int firstFarPosition = -1;
    private int mode;

    /**
     * The user's location, null until setLocation is called; while it is null, distances stay
     * hidden and no header is marked.
     */
    private Location location;

    public StoresSection(int mode) {
        this.mode = mode;
    }

    @Override
    protected void bindItem(ViewHolder holder, Store item, int position, List<Object> payloads) {
        // The distance view is optionally bound, so this block, including the button visibility
        // inside it, runs only for layouts that contain one.
        if (holder.distance != null) {
            if (location != null) {
                Location storeLocation = new Location("");
                storeLocation.setLatitude(item.getLatitude());
                storeLocation.setLongitude(item.getLongitude());

                // Latitude and longitude both equal to zero count as having no coordinates, so
                // both the distance and the button are hidden.
                if (item.getLatitude() != 0 ||item.getLongitude() != 0) {
                    double distance = location.distanceTo(storeLocation);
                    String text;
                    // distanceTo returns metres: 2500 is divided down to 2.5 and uses the km
                    // format, while 734.6 stays in metres and rounds to 735.
                    if (distance > 1000) {
                        distance /= 1000.0;
                        text = String.format(holder.distance.getContext().getString(R.string.format_distance_km), distance, " км");
                    } else {
                        text = String.format(holder.distance.getContext().getString(R.string.format_distance_m), Math.round(distance), "м");
                    }

                    holder.distance.setText(text);
                    holder.distance.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same whether or not a
                    // distance is shown.
                    holder.distance.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.distance.setVisibility(View.INVISIBLE);
            }

            if (item.getLatitude() == 0 && item.getLongitude() == 0) {
                if (holder.button != null) {
                    holder.button.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.button != null) {
                    holder.button.setVisibility(View.VISIBLE);
                }
            }
        }

        // The payload sent by setLocation ends binding here, so name, schedule, phone and subways
        // are left as they are.
        if (payloads != null && !payloads.isEmpty()) return; // Binding distance only

        holder.storeName.setText(item.getName());
        holder.address.setText(item.getAddress());

        holder.button.setText((mode == 0 || mode == 2 || mode == 3)
                        ? holder.button.getResources().getString(R.string.button_select)
                        : holder.button.getResources().getString(R.string.button_store_more));

        if (holder.schedule != null) {
            // TextUtils.isEmpty counts null as empty, so both null and an empty string hide the
            // schedule and its title.
            if (!TextUtils.isEmpty(item.getSchedule())) {
                holder.schedule.setText(item.getSchedule());
                holder.schedule.setVisibility(View.VISIBLE);
                holder.scheduleTitle.setVisibility(View.VISIBLE);
            } else {
                holder.schedule.setVisibility(View.GONE);
                holder.scheduleTitle.setVisibility(View.GONE);
            }
        }

        if (holder.phone != null) {
            // Only null hides the phone; an empty string still shows the label.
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
        // Rows are recycled, so the previously bound store's tags are removed before this store's
        // tags are added.
        holder.subwayLayout.removeAllViews();
        if (subways != null && subways.size() > 0) {
            holder.subwayLayout.setVisibility(View.VISIBLE);
            holder.subwayTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < subways.size(); i++) {
                ConstraintLayout subwayTag = (ConstraintLayout) LayoutInflater.from(holder.subwayLayout.getContext())
                        .inflate(R.layout.item_subway, holder.subwayLayout, false);
                TextView text = subwayTag.findViewById(R.id.subway_text);
                CircleView circleView = subwayTag.findViewById(R.id.subway_icon);
                text.setText(subways.get(i).getName());
                // A null or unparsable colour string makes Color.parseColor throw, and the circle
                // falls back to gray.
                try {
                    circleView.setCircleColor(Color.parseColor(subways.get(i).getColor()));
                } catch (Throwable ignored) {
                    circleView.setCircleColor(Color.GRAY);
                }
                holder.subwayLayout.addView(subwayTag);
            }
        } else {
            holder.subwayLayout.setVisibility(View.GONE);
            holder.subwayTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.store_name)
        TextView storeName;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.subway_title)
        TextView subwayTitle;
        @BindView(R.id.subway_layout)
        LinearLayout subwayLayout;
        @BindView(R.id.schedule)
        TextView schedule;
        @BindView(R.id.schedule_title)
        TextView scheduleTitle;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.phone_label)
        TextView phoneLabel;
        @BindView(R.id.button)
        Button button;
        @BindView(R.id.distance)
        TextView distance;

        /**
         * Each clickable view carries this holder as its tag, which lets the shared onClick find
         * the row's position.
         */
        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            layout.setOnClickListener(listener);
            layout.setTag(this);

            button.setOnClickListener(listener);
            button.setTag(this);

            // favorite is looked up directly rather than bound, and it must exist in the row
            // layout or this line throws.
            View favorite = itemView.findViewById(R.id.favorite);
            favorite.setOnClickListener(listener);
            favorite.setTag(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_store;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ViewHolder) {
            // A holder without a position is ignored, because there is no store to emit.
            int position = getSectionPosition((ViewHolder) v.getTag());
            if (position == RecyclerView.NO_POSITION) return;

            Store item = getItem(position);
            switch (v.getId()) {
                case R.id.button:
                    if ((mode == 0
                            || mode == 2
                            || mode == 3)) {
                        Analytics.reportEvent(AnalyticsEvent.STORE_SELECTED);
                        selectSubject.onNext(item);
                    } else {
                        moreSubject.onNext(item);
                    }
                    break;
                case R.id.favorite:
                    // The flag is flipped on the shared item before emitting, so subscribers
                    // receive the new state and the row's model already reflects it.
                    item.setFavorite(!item.isFavorite());
                    favoriteSubject.onNext(item);
                    break;
            }
        }
    }

    public Observable<Store> selectClicks() {
        return selectSubject;
    }

    public Observable<Store> moreClicks() {
        return moreSubject;
    }

    public Observable<Store> favoriteClicks() {
        return favoriteSubject;
    }

    public void setLocation(Location location) {
        this.location = location;
        // Rebinds all rows with payload 1, which bindItem treats as distance-only.
        onItemsChanged(0, getItemCount(), 1);
    }

    @Override
    public boolean isHeader(int position) {
        if (location == null) return false;
        // The first position queried beyond 5000 m is cached. If positions 0, 1 and 2 are queried
        // in that order with distances 1200, 4800 and 5300 m, position 2 becomes the header, and
        // from then on every other position returns false.
        if (firstFarPosition == -1) {
            Store item = getItem(position);
            Location storeLocation = new Location("");
            storeLocation.setLatitude(item.getLatitude());
            storeLocation.setLongitude(item.getLongitude());

            double distance = location.distanceTo(storeLocation);

            if (distance > 5000) {
                firstFarPosition = position;
                return true;
            } else {
                return false;
            }
        } else {
            return firstFarPosition == position;
        }
    }

    @Override
    public String getHeaderText(int position) {
        // The same fixed text is returned for every position, since isHeader marks at most one
        // position.
        return "Аптеки на расстоянии более 5 км от вас";
    }
}
