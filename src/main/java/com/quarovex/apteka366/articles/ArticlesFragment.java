/*
 * Lists articles in a RecyclerView with a placeholder, the article rows and a state section below
 * them. The presenter comes from createPresenter and attaches itself through attachView. On each
 * resume the fragment either opens one article directly, when a nonzero consultation id is in its
 * arguments, or restarts the presenter's load. Errors replace the list only when no article is
 * shown yet.
 */
package com.quarovex.apteka366.articles;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.articles_details.ArticlesDetailsFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.List;

public class ArticlesFragment extends BaseTitledFragment implements ArticlesView, PresenterProvider {

    /**
     * Set through attachView by the presenter constructor; retry clicks and lifecycle callbacks
     * use it without a null check.
     */
    private ArticlesPresenter presenter;

    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;

    private StateSection stateSection;
    private ArticlesSection articlesSection;

    public static ArticlesFragment newInstance() {
        return new ArticlesFragment();
    }

    /**
     * putLong unboxes the id, so it must be non-null; onResume treats 0 the same as no id.
     */
    public static ArticlesFragment newInstanceForConsultation(final Long consultationId) {
        ArticlesFragment fragment = new ArticlesFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("args_consultation_id", consultationId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultations;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // Sections are created once and reused when the view is rebuilt.
        if (stateSection == null) {
            stateSection = new StateSection.Builder()
                    .setMessage(getString(R.string.label_empty))
                    .setErrorActionText(getString(R.string.button_retry))
                    .build();
        }
        stateSection.getErrorRetryClicks()
                .compose(bindToLifecycle())
                .subscribe(v -> presenter.loadArticles());

        if (articlesSection == null) {
            articlesSection = new ArticlesSection();
        }
        articlesSection.articleClicks()
                .compose(bindToLifecycle())
                .subscribe(this::openArticleDetails);

        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSection(new PlaceholderSection());
        adapter.addSection(articlesSection);
        // Added last, so loading, empty and error rows appear under any articles already listed.
        adapter.addSection(stateSection);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.base_16), 1));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void attachView(ArticlesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void showItems(List<Article> items) {
        // The state section fills the height only when the list is empty, and otherwise takes its
        // normal size under the rows.
        stateSection.setMatchHeight(items.isEmpty());
        articlesSection.setItems(items);
    }

    @Override
    public void showEmpty() {
        stateSection.showEmpty();
    }

    @Override
    public void showError(String title, String message) {
        // With articles already on screen an error only hides the state section, so the stale list
        // stays visible instead of an error row.
        if (articlesSection.getItemCount() == 0) {
            stateSection.showError(title, message);
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void onCreateOptionsMenu(
            @NonNull Menu menu,
            @NonNull MenuInflater inflater
    ) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_consultations, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including the one that jumps straight to an article.
        Analytics.logFirebaseEvent("экран_Консультации");
        // getLong returns 0 when the key is absent, so newInstance() fragments, which have no
        // arguments, and a zero id both fall to restart.
        if (getArguments() != null && getArguments().getLong("args_consultation_id") != 0) {
            showFragmentOnTop(ArticlesDetailsFragment.newInstance(getArguments()
                    .getLong("args_consultation_id"), ""));
            // Clearing the arguments makes the next resume, such as returning from the details
            // screen, load the list instead of opening the article again; this resume does not
            // start a load.
            getArguments().clear();
        }else {
            presenter.restart();
        }
    }

    private void openArticleDetails(Article article) {
        Analytics.reportEvent(AnalyticsEvent.ARTICLE_CLICK);
        showFragmentOnTop(ArticlesDetailsFragment.newInstance(article.getId(), article.getName()));
    }

    @Nullable
    @Override
    public CharSequence getTitleText(
            @NonNull Context context,
            final int depth
    ) {
        return context.getString(R.string.title_articles);
    }

    @NonNull
    @Override
    public Presenter createPresenter(Context context) {
        return new ArticlesPresenterImpl(this, AppModule.provideRepository(context));
    }

}
