/*
 * Shows a list of search suggestions, bolds the first place where the current query occurs in each
 * name, and marks entries that come from history with an icon. Each whole row is clickable and
 * carries its holder as tag. onClick maps the holder back to its position within this section and
 * emits that Suggestion through suggestionClicks. setQuery affects only rows that are bound after
 * it is called.
 */
package com.quarovex.apteka366.items_search;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.ui.CustomTypefaceSpan;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

import rx.subjects.PublishSubject;

public class SuggestionSection extends ListDiffSection<Suggestion, SuggestionSection.ViewHolder> implements View.OnClickListener {

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

        @BindView(R.id.suggestion_text)
        TextView textView;

        @BindView(R.id.suggestion_icon)
        ImageView imageView;

        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(onClickListener);
            itemView.setTag(this);
        }

        @Override
        public Rect getInsets() {
            Resources res = textView.getContext().getResources();
            return new Rect(-res.getDimensionPixelSize(R.dimen.base_8), -res.getDimensionPixelSize(R.dimen.base_8), -res.getDimensionPixelSize(R.dimen.base_8), -res.getDimensionPixelSize(R.dimen.base_8));
        }
    }

    /**
     * setQuery stores the query in lowercase, but names are compared as they are. Example: the
     * query "Asp" becomes "asp", which matches in "aspirin" but not in "Aspirin".
     */
    private String query = "";

    private PublishSubject<Suggestion> suggestionClicks = PublishSubject.create();

    @Override
    protected void bindItem(ViewHolder holder, Suggestion item, int section, List<Object> payloads) {
        if (!TextUtils.isEmpty(query) && item.getName().contains(query)) {
            // indexOf finds only the first occurrence, and end is exclusive. Example: "asp" in
            // "aspirin" bolds characters 0 to 3.
            int start = item.getName().indexOf(query);
            int end = start + query.length();
            SpannableString spannableString = new SpannableString(item.getName());
            Typeface boldFont = ResourcesCompat.getFont(holder.textView.getContext(), R.font.robotobold);
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end also takes the bold
            // font.
            spannableString.setSpan(new CustomTypefaceSpan("", boldFont), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.textView.setText(spannableString);
        } else {
            holder.textView.setText(item.getName());
        }

        boolean history = item.getFromHistory();

        // INVISIBLE keeps the icon's space, so the text lines up in rows with and without history.
        holder.imageView.setVisibility(history ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public PublishSubject<Suggestion> getSuggestionClicks() {
        return suggestionClicks;
    }

    public void setQuery(String query) {
        this.query = query.toLowerCase();
    }

    @Override
    public int getLayoutId() {
        return R.layout.suggestion_item;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag instanceof ViewHolder) {
            int position = getSectionPosition((ViewHolder) tag);
            // A holder that no longer has a position, for example during a removal, is ignored, so
            // getItem never gets an invalid index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            suggestionClicks.onNext(getItem(position));
        }
    }
}
