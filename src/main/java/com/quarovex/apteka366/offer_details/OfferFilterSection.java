/*
 * One-row list section holding a search field and sort, filter and voice buttons. It turns each
 * user action into a PublishSubject stream that the fragment subscribes to. The ViewHolder routes
 * button clicks to this section's onClick and text edits to its TextWatcher methods.
 * bindViewHolder adds focus, click and search-action listeners and keeps the holder. clearSearch,
 * setSearchText and rebind all use that stored holder, so the row must have been bound before they
 * are called.
 */
package com.quarovex.apteka366.offer_details;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class OfferFilterSection extends Section<OfferFilterSection.ViewHolder> implements View.OnClickListener, TextWatcher {

    /**
     * Last bound holder; it stays null until the row is first bound.
     */
    private ViewHolder holder;
    /**
     * A PublishSubject emits only to its current subscribers, so any action before the fragment
     * subscribes is lost.
     */
    private PublishSubject<String> searchSubmitSubject = PublishSubject.create();
    private PublishSubject<Integer> focusSubject = PublishSubject.create();
    private PublishSubject<String> queryChangeSubject = PublishSubject.create();
    private PublishSubject<Void> voiceSubject = PublishSubject.create();
    private PublishSubject<Void> sortSubject = PublishSubject.create();
    private PublishSubject<Void> filterSubject = PublishSubject.create();

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this, this);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        this.holder = holder;
        // On gaining focus, emits the field's y coordinate in the window, which
        // getLocationInWindow writes to index 1.
        holder.search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                final int[] location = new int[2];
                holder.search.getLocationInWindow(location);
                focusSubject.onNext(location[1]);
            }
        });
        // A tap emits as well, because tapping a field that already has focus does not fire the
        // focus listener again.
        holder.search.setOnClickListener(v -> {
            final int[] location = new int[2];
            holder.search.getLocationInWindow(location);
            focusSubject.onNext(location[1]);
        });
        // Only the keyboard's search action is consumed: it emits the current text and drops
        // focus. Returning false for any other action leaves it to default handling.
        holder.search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSubmitSubject.onNext(v.getText().toString());
                holder.search.clearFocus();
                return true;
            }
            return false;
        });
    }

    public void clearSearch() {
        holder.search.setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_filter;
    }

    @Override
    public void onClick(View v) {
        // The tag set in the ViewHolder constructor marks the views this section wired. Clicks
        // from untagged views, or from ids not listed, emit nothing.
        if (v.getTag() instanceof ViewHolder) {
            PublishSubject subject;
            switch (v.getId()) {
                case R.id.sort:
                    subject = sortSubject;
                    break;
                case R.id.filter:
                    subject = filterSubject;
                    break;
                case R.id.voice:
                    subject = voiceSubject;
                    break;
                default:
                    return;
            }
            // These subjects carry Void, so null is the only value sent; subscribers react to the
            // event itself.
            subject.onNext(null);
        }
    }

    Observable<String> searchSubmits() {
        return searchSubmitSubject;
    }

    Observable<Integer> focusChanges() {
        return focusSubject;
    }

    Observable<String> queryChanges() {
        return queryChangeSubject;
    }

    Observable<Void> voiceClicks() {
        return voiceSubject;
    }

    public Observable<Void> sortClicks() {
        return sortSubject;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit emits the whole current text, including edits made by setText in clearSearch
        // and setSearchText.
        queryChangeSubject.onNext(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public Observable<Void> filterClicks() {
        return filterSubject;
    }

    public void setSearchText(String searchText) {
        holder.search.setText(searchText);
    }

    /**
     * Runs bindViewHolder again on the stored holder at position 0 with no payloads, which
     * reinstalls the listeners; newOrder is not read.
     */
    public void rebind(String newOrder) {
        bindViewHolder(holder, 0, null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search)
        EditText search;
        @BindView(R.id.sort)
        View sort;
        @BindView(R.id.filter)
        View filter;
        @BindView(R.id.voice)
        View voice;

        /**
         * Every holder shares the same listener and watcher, which is the section itself.
         */
        public ViewHolder(View view, View.OnClickListener listener, TextWatcher textWatcher) {
            super(view);
            ButterKnife.bind(this, view);
            sort.setTag(this);
            sort.setOnClickListener(listener);
            filter.setTag(this);
            filter.setOnClickListener(listener);
            voice.setTag(this);
            voice.setOnClickListener(listener);
            search.addTextChangedListener(textWatcher);
        }
    }
}
