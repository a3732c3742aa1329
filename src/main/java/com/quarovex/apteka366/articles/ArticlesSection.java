/*
 * Shows articles as list rows with a title, an HTML preview, a publish date and a cover image, and
 * reports taps through a PublishSubject. Every row holder stores itself as its view's tag and uses
 * this section as its click listener, so onClick can map a tapped view to the item at its current
 * position.
 */
package com.quarovex.apteka366.articles;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ArticlesSection extends ListDiffSection<Article, ArticlesSection.ViewHolder> implements View.OnClickListener {

    /**
     * A PublishSubject sends each click only to subscribers present at that moment; nothing is
     * replayed to later ones.
     */
    private PublishSubject<Article> clickSubject = PublishSubject.create();

    Observable<Article> articleClicks() {
        return clickSubject;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_consultation;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindItem(
            ViewHolder holder,
            Article item, int position,
            List<Object> payloads
    ) {
        holder.title.setText(item.getName());
        // The preview text is parsed as HTML and its view is hidden when the text is null or
        // empty, so rows without a preview leave no blank gap.
        if (!TextUtils.isEmpty(item.getPreviewDescr())) {
            holder.text.setText(Html.fromHtml(item.getPreviewDescr()));
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
        }

        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy", Locale.ROOT);
        // The publish time is in seconds, so it is multiplied by 1000 for milliseconds; 86400
        // becomes 86400000 ms, printed as 02.01.70 in UTC, though the format uses the device's
        // default time zone.
        holder.date.setText(String.format("%s", format.format(item.getDatePublish() * 1000L)));

        if (holder.image != null) {
            String url = item.getImageUrl();
            // A null or empty URL is turned into an empty string before it reaches Glide.
            url = TextUtils.isEmpty(url) ? "" : url;
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder_card)
                    .error(R.drawable.placeholder_card);
            // placeholder_card is shown both while loading and when the load fails.
            Glide.with(holder.image).load(url).apply(options).into(holder.image);
        }
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a holder, which the ViewHolder constructor sets, are handled.
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            int position = getSectionPosition(viewHolder);
            // A holder no longer placed in the section yields NO_POSITION, and that click is
            // dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Article consultation = getItem(position);
            clickSubject.onNext(consultation);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

        @BindView(R.id.image) ImageView image;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.text) TextView text;

        public ViewHolder(
                View view,
                View.OnClickListener clickListener
        ) {
            super(view);
            ButterKnife.bind(this, view);
            // One shared listener serves all rows; the tag set next is how onClick finds which row
            // was tapped.
            view.setOnClickListener(clickListener);
            view.setTag(this);
        }

        @Override
        public Rect getInsets() {
            // Resources come from the bound text view's context, and all four insets use the
            // base_0 dimension.
            Resources resources = text.getContext().getResources();
            return new Rect(resources.getDimensionPixelSize(R.dimen.base_0),
                    resources.getDimensionPixelSize(R.dimen.base_0),
                    resources.getDimensionPixelSize(R.dimen.base_0),
                    resources.getDimensionPixelSize(R.dimen.base_0));
        }
    }
}
