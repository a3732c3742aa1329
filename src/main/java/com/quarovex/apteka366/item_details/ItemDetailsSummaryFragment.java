/*
 * Hosts an item's details as a tabbed pager whose pages come from ItemDetailsPagerAdapter. The
 * item id, title and two group names travel in the fragment arguments. onCreate copies the groups
 * into fields, and onViewCreated builds the adapter from them and the id. onTabLayoutReady then
 * links the tab strip to that pager.
 */
package com.quarovex.apteka366.item_details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;

public class ItemDetailsSummaryFragment extends BaseTitledFragment {


    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String groupName = null;

    private String rootGroup = null;
    /**
     * Opens the screen without group names, so both group arguments are stored as null.
     */
    public static ItemDetailsSummaryFragment newInstance(long id, String name) {
        return newInstanceWithGroups(id, name, null, null);
    }

    public static ItemDetailsSummaryFragment newInstanceWithGroups(long id, String name, String group, String rootGroup) {
        Bundle args = new Bundle();
        args.putLong("args_item_id", id);
        args.putString("args_title", name);
        args.putString("args_group", group);
        args.putString("args_root_group", rootGroup);

        ItemDetailsSummaryFragment fragment = new ItemDetailsSummaryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_details_summary;
    }

    @Override
    public CharSequence getTitleText(Context context, int menuId) {
        // The screen title is the name given to newInstance, read back from the arguments; it may
        // be null.
        return getArguments().getString("args_title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabsVisible(true);
        Bundle arguments = getArguments();
        groupName = arguments.getString("args_group");
        rootGroup = arguments.getString("args_root_group");
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        FragmentActivity activity = getActivity();
        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        FragmentManager manager = getChildFragmentManager();
        long itemId = getArguments().getLong("args_item_id");
        ItemDetailsPagerAdapter adapter = new ItemDetailsPagerAdapter(activity, manager, itemId, groupName, rootGroup);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onTabLayoutReady(TabLayout tabLayout) {
        // With autoRefresh set to true, the tabs are rebuilt from getPageTitle whenever the
        // pager's adapter or its data change.
        tabLayout.setupWithViewPager(viewPager, true);
    }
}
