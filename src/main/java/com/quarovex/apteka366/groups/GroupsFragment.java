/*
 * Shows one level of the product catalog as a list of groups and sends taps to deeper levels, item
 * lists, search, barcode scanning or voice search. The presenter is built in createPresenter from
 * the parent id argument and registers itself through attachView. onResume calls restart to start
 * all loads, and onPause unsubscribes them. Groups arrive through showItems into a GroupsSection,
 * while a StateSection in the same adapter shows loading, empty and error states. Taps on groups
 * flow from the section's click subject to openGroup, which pushes either an ItemsFragment or
 * another GroupsFragment that carries the root group name down.
 */
package com.quarovex.apteka366.groups;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.items.ItemsFragment;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.scan.ScanFragment;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ErrorHandler;

import java.util.List;

public class GroupsFragment extends BaseTitledFragment implements GroupsView, PresenterProvider {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.search)
    public EditText searchView;

    @BindView(R.id.scan)
    public ImageButton scan;

    @BindView(R.id.speech)
    public ImageButton speech;

    private StateSection stateSection;

    private GroupsSection groupsSection;

    private GroupsPresenter presenter;

    /**
     * Name of the group first chosen at the top catalog level. It is empty or null at the top
     * level and is read from the arguments in onCreate.
     */
    private String rootGroupName = "";

    /**
     * onCreate, getTitleText and createPresenter read the arguments back under these same keys.
     */
    public static GroupsFragment newInstance(long parentId, String parentName, String
            rootGroupName) {
        Bundle args = new Bundle();
        args.putLong("args_parent_id", parentId);
        args.putString("args_parent_name", parentName);
        args.putString("args_root_group_name", rootGroupName);
        GroupsFragment fragment = new GroupsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Groups flagged last open their items, and all others open a nested group list. At the top
     * level rootGroupName is empty, so a tapped group's own name becomes the root; deeper levels
     * pass the inherited root on unchanged, e.g. top level to A gets root A, then A to B still
     * gets root A.
     */
    private void openGroup(Group group) {
        BaseTitledFragment f;
        if (group.isLast()) {
            Analytics.reportEvent(AnalyticsEvent.OPEN_ITEMS);
            f = ItemsFragment.newInstance(0, group.getId(), group.getName(), rootGroupName);
        } else {
            f = GroupsFragment.newInstance(group.getId(), group
                            .getName(),
                    TextUtils.isEmpty(rootGroupName) ? group.getName() : rootGroupName);
        }
        showFragmentOnTop(f);
    }

    @Override
    public CharSequence getTitleText(Context context, int mode) {
        // Falls back to the catalog label when there are no arguments or no parent name, as at the
        // top level.
        if (getArguments() != null && getArguments().getString("args_parent_name") != null) {
            return getArguments().getString("args_parent_name");
        }
        return getString(R.string.label_catalog);
    }

    @Override
    public void showItems(List<Group> items) {
        // The state section is told to take the full height only when there are no groups to show.
        stateSection.setMatchHeight(items.isEmpty());
        groupsSection.setItems(items);
    }

    @Override
    public void showEmpty() {
        stateSection.showEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.groups_fragment;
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
    public void showLoadError(Throwable throwable) {
        // Retry goes through restart(), which restarts every load.
        ErrorHandler.showErrorWithRetry(getActivity(), throwable, () -> presenter.restart());
    }

    @Override
    public void attachView(GroupsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String title, String message) {
        // When groups are already on screen the error is not drawn over them; the state section is
        // only hidden, so the loaded list stays visible.
        if (groupsSection.getItemCount() == 0) {
            stateSection.showError(title, message);
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the voice recognition request started from the speech button, and
        // the first recognition result becomes the search query.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> results =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchView.clearFocus();
            Analytics.reportEvent(AnalyticsEvent.OPEN_SEARCH);
            showFragmentOnTop(ItemsSearchFragment.newInstanceWithQuery(results.get(0)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootGroupName = getArguments().getString("args_root_group_name");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the presenter's subscriptions so no results are delivered while paused; onResume
        // starts them again.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_Каталог");
        // Each resume restarts the group load and all prefetches.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.jakewharton.rxbinding.view.RxView.clicks(speech).compose(this.bindToLifecycle()).subscribe(__ -> {
            AnalyticsEvents.logTapVoice("Catalog");
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
            try {
                startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.error_cant_run_speech_service, Toast
                        .LENGTH_SHORT).show();
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(scan).compose(bindToLifecycle()).subscribe(__ -> {
            AnalyticsEvents.logTapBarcode("Catalog");
            Analytics.reportEvent(AnalyticsEvent.OPEN_SCAN);
            showFragmentOnTop(ScanFragment.newInstance());
        });

        com.jakewharton.rxbinding.view.RxView.focusChanges(searchView).compose(bindToLifecycle()).subscribe(focused -> {
            // Focus is cleared at once and the search screen opened, so the field acts as a button
            // and never takes typed text.
            if (focused) {
                searchView.clearFocus();
                Analytics.reportEvent(AnalyticsEvent.OPEN_SEARCH);
                AnalyticsEvents.logTapText("Catalog");
                showFragmentOnTop(ItemsSearchFragment.newInstance());
            }
        });

        // Both sections are created once per fragment and kept when the view is recreated, so
        // loaded groups and state survive. Only their subscriptions, the adapter and the
        // decoration are rebuilt with each view.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty));
            builder.setErrorActionText(getString(R.string.button_retry));
            stateSection = builder.build();
        }

        // Retry from the state section reloads only the groups, while the error dialog's retry
        // calls restart.
        stateSection.getErrorRetryClicks().compose(bindToLifecycle()).subscribe(aVoid -> presenter.loadGroups
                ());

        if (groupsSection == null) {
            groupsSection = new GroupsSection();
        }

        groupsSection.getClickSubject().compose(bindToLifecycle()).subscribe(this::openGroup);

        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSections(new PlaceholderSection(),
                groupsSection, stateSection);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable
                .divider_with_padding), layoutManager.getOrientation(), false, true);
        // Only the group section is registered with the divider decoration.
        dividerDecoration.addSection(groupsSection);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Without arguments the parent id defaults to 0.
        return new GroupsPresenterImpl(getArguments() != null ? getArguments().getLong("args_parent_id") : 0,
                this, AppModule.provideRepository
                (context));
    }
}
