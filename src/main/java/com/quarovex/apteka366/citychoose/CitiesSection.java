/*
 * Shows City items as rows with the city name, and puts a check mark on the current city. Row
 * clicks become a stream of chosen cities. Each row holder stores itself as its view's tag and
 * uses this section as its click listener. onClick then maps the clicked view back to a section
 * position and emits that city on citySelections.
 */
package com.quarovex.apteka366.citychoose;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CitiesSection extends ListDiffSection<City, CitiesSection.ViewHolder> implements View.OnClickListener {

    /**
     * A PublishSubject only delivers cities clicked after a subscriber attaches; earlier clicks
     * are not replayed.
     */
    private PublishSubject<City> citySelections = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_city;
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, City city, int position, List<Object> diffIteems) {
        viewHolder.cityName.setText(city.getName());
        if(city.isCurrent()) {
            viewHolder.cityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_mark_selected, 0);
        } else {
            // Holders are recycled, so the drawable has to be cleared here; otherwise a row could
            // keep the check mark from a city bound to it earlier.
            viewHolder.cityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public Observable<City> getCitySelections() {
        return citySelections;
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof ViewHolder) {
            int position = getSectionPosition((ViewHolder) v.getTag());
            // A position of -1 is dropped rather than passed to getItem.
            if(position == -1) {
                return;
            }
            City city = getItem(position);
            citySelections.onNext(city);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cityName) TextView cityName;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
            itemView.setTag(this);
        }
    }
}
