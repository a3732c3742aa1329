/*
 * Draws a single header row in a sectioned list with sort and filter buttons, and reports their
 * taps as two event streams. The label text and icon come from the sortOrder string. setSortOrder
 * stores a new value and asks the section to refresh its one row, so the new order appears. The
 * section itself is the click listener for both buttons: each button carries its holder as tag,
 * and onClick routes by view id to sortClicks or filterClicks, which callers get through
 * getSortClicks and getFilterClicks.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FilterSection extends Section<FilterSection.ViewHolder> implements View.OnClickListener {

    /**
     * Starts at the default key, so the first bind shows the generic label. A value outside the
     * five cases matches nothing, and the holder keeps whatever text and icon it already had.
     */
    private String sortOrder = "args_default";
    private PublishSubject<Void> sortClicks = PublishSubject.create();
    private PublishSubject<Void> filterClicks = PublishSubject.create();

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sort) View sort;
        @BindView(R.id.filter) View filter;
        @BindView(R.id.sortText) TextView sortText;

        public ViewHolder(View itemView, View.OnClickListener onSortClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            sort.setTag(this);
            sort.setOnClickListener(onSortClickListener);
            filter.setTag(this);
            // The filter button shares the sort listener, and onClick tells the two apart by view
            // id.
            filter.setOnClickListener(onSortClickListener);
        }
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        switch (sortOrder){
            case "args_name_asc":
                holder.sortText.setText(R.string.label_sort_by_name);
                holder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_asc, 0, 0, 0);
                break;
            case "args_name_desc":
                holder.sortText.setText(R.string.label_sort_by_name);
                holder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_desc, 0, 0, 0);
                break;
            case "args_price_asc":
                holder.sortText.setText(R.string.label_sort_by_price);
                holder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_asc, 0, 0, 0);
                break;
            case "args_price_desc":
                holder.sortText.setText(R.string.label_sort_by_price);
                holder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_desc, 0, 0, 0);
                break;
            case "args_default":
                holder.sortText.setText("Сортировать");
                holder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_asc, 0, 0, 0);
                break;
        }
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public Observable<Void> getFilterClicks() {
        return filterClicks;
    }

    public void setSortOrder(String sortOrder){
        this.sortOrder = sortOrder;
        onItemsChanged(0, 1, null);
    }

    public Observable<Void> getSortClicks() {
        return sortClicks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_search_layout;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // The tag check ignores taps from views that were not set up by this section's holders.
        if (tag instanceof ViewHolder) {
            switch (v.getId()){
                case R.id.sort:
                    // The subjects emit null because the event carries no data. PublishSubject
                    // keeps no history, so only current subscribers see a tap.
                    sortClicks.onNext(null);
                    break;
                case R.id.filter:
                    filterClicks.onNext(null);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
