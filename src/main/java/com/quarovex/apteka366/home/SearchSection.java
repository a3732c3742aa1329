/*
 * Renders a single search row and turns user actions into three event streams: search, speech and
 * scan. Clicks on the row's controls go to this section's onClick, which routes them by view id,
 * and the search field also emits when it gains focus. Each emission carries null because the
 * subjects are typed Void.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.subjects.PublishSubject;

public class SearchSection extends Section<SearchSection.ViewHolder> implements View.OnClickListener {

    private PublishSubject<Void> searchSubject = PublishSubject.create();
    private PublishSubject<Void> speechSubject = PublishSubject.create();
    private PublishSubject<Void> scanSubject = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.search_section;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        // The row count is one no matter what data exists, and bindViewHolder has nothing to fill.
        return 1;
    }

    @Override
    public void onClick(View v) {
        PublishSubject<Void> subject = null;
        // action_clear also reaches here but matches no case, so subject stays null and its click
        // emits nothing.
        switch (v.getId()) {
            case R.id.search: subject = searchSubject; break;
            case R.id.speech: subject = speechSubject; break;
            case R.id.scan: subject = scanSubject; break;
        }
        if (subject != null) {
            subject.onNext(null);
        }
    }

    PublishSubject<Void> getSearchClicks() {
        return searchSubject;
    }

    PublishSubject<Void> getSpeechClicks() {
        return speechSubject;
    }

    PublishSubject<Void> getScanClicks() {
        return scanSubject;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search)
        EditText search;
        @BindView(R.id.action_clear)
        ImageView actionClear;
        @BindView(R.id.speech)
        ImageButton speech;
        @BindView(R.id.scan)
        ImageButton scan;

        /**
         * clickListener is the owning SearchSection, passed in by createViewHolder.
         */
        public ViewHolder(View view, View.OnClickListener clickListener) {
            super(view);
            ButterKnife.bind(this, view);

            // Search events come from two paths, a click routed through onClick and the focus gain
            // below, so subscribers should not assume one emission per tap.
            search.setOnClickListener(clickListener);
            // Fires only when focus is gained. Leaving the field emits nothing.
            search.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    searchSubject.onNext(null);
                }
            });
            actionClear.setOnClickListener(clickListener);
            speech.setOnClickListener(clickListener);
            scan.setOnClickListener(clickListener);
        }
    }
}
