/*
 * Shows one article: its name, an HTML preview, HTML detail text with tappable links, and an
 * image. The presenter comes from createPresenter, which reads the article id stored by
 * newInstance, and the presenter's constructor hands itself back through attachView. Each onResume
 * logs a screen event and restarts loading, each onPause cancels the pending load, and the result
 * arrives in showArticle, where a null article sends the user back. The list callbacks from the
 * view contract are left empty.
 */
package com.quarovex.apteka366.articles_details;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.repository.model.Item;

import java.util.List;

public class ArticlesDetailsFragment extends BaseTitledFragment implements ArticlesDetailsView, PresenterProvider {

    /**
     * Key under which newInstance stores the article id; createPresenter reads it back with
     * getLong, so both must use this constant.
     */
    private static final String ARGS_ARTICLE_ID = "args_atricle_id";
    /**
     * Holds the toolbar title, which getTitleText reads from the arguments rather than from the
     * loaded article.
     */
    private static final String ARGS_TITLE = "args_title";

    @BindView(R.id.image) ImageView image;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.text) TextView text;
    @BindView(R.id.detail_text) TextView detailText;

    /**
     * Stays null until attachView runs; onPause and onResume dereference it without a check.
     */
    private ArticlesDetailsPresenter presenter;

    /**
     * Puts both values into the arguments bundle so they survive fragment recreation;
     * createPresenter and getTitleText read them back.
     */
    public static ArticlesDetailsFragment newInstance(long articleId, String title) {

        Bundle args = new Bundle();
        args.putLong(ARGS_ARTICLE_ID, articleId);
        args.putString(ARGS_TITLE, title);

        ArticlesDetailsFragment fragment = new ArticlesDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int toolbarTitleResId) {
        return getArguments().getString(ARGS_TITLE);
    }

    @Override
    public void showItems(List<Item> items) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(String title, String message) {

    }

    @Override
    public void setLoadingVisible(boolean isLoading) {

    }

    @Override
    public void attachView(ArticlesDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        // Logs a fixed screen-view event name each time the screen comes to the front.
        Analytics.logFirebaseEvent("\u044d\u043a\u0440\u0430\u043d_\u0414\u0435\u0442\u0430\u043b\u0438\u041a\u043e\u043d\u0441\u0443\u043b\u044c\u0442\u0430\u0446\u0438\u0438");
        super.onResume();
        // restart() on this presenter starts loadArticle, so every resume reloads the article after
        // onPause cleared the previous request.
        presenter.restart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_consultation_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showArticle(Article article) {
        // A null article is never displayed; navigateBack leaves the screen instead.
        if (article != null) {
            title.setText(article.getName());
            // The preview is optional: when it is null, the text view keeps whatever it showed
            // before.
            if (article.getPreviewDescr() != null) {
                text.setText(Html.fromHtml(article.getPreviewDescr()));
            }
            detailText.setText(Html.fromHtml(article.getDetailDescrUnder()));
            // Without LinkMovementMethod, links parsed from the HTML would be drawn but would not
            // respond to taps.
            detailText.setMovementMethod(LinkMovementMethod.getInstance());

            String url = article.getImageUrl();
            // A null url becomes an empty string; if the load fails, the error option shows
            // placeholder_card.
            url = TextUtils.isEmpty(url) ? "" : url;
            // dontAnimate turns off Glide's transition, so the image appears without fading in.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().dontAnimate().error(R.drawable.placeholder_card);
            com.bumptech.glide.Glide.with(image).load(url).apply(options).into(image);
        } else {
            navigateBack();
        }
    }

    @Override
    public Presenter createPresenter(Context context) {
        // getLong returns 0 when the key is absent, so a fragment not built by newInstance asks
        // the repository for id 0.
        long articleId = getArguments().getLong(ARGS_ARTICLE_ID);

        DataRepository repository = AppModule.provideRepository(context);
        return new ArticlesDetailsPresenterImpl(articleId,  this, repository);
    }

}
