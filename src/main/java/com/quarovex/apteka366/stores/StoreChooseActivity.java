/*
 * Hosts a StoresFragment and returns the store the user picks to the caller. The caller's request
 * code becomes an integer "mode" extra. onCreate reads that extra to choose the title and to build
 * the fragment. The fragment's onStoreSelected callback packs the chosen store into the result and
 * finishes the screen.
 */
package com.quarovex.apteka366.stores;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class StoreChooseActivity extends BaseStatusBarActivity implements StoresFragment.StoreSelectionListener {
    Toolbar toolbar;

    /**
     * Request code 301 gives mode 0, 303 gives 2 and 304 gives 3, while any other code, such as
     * 302, keeps 1. The same code goes back to the caller with the result.
     */
    public static void startForResult(Activity activity, int requestCode){
        Intent intent = new Intent(activity, StoreChooseActivity.class);
        // request code -> list mode
        int mode = 1;
        switch (requestCode){
            case 301:
                mode = 0;
                break;
            case 303:
                mode = 2;
                break;
            case 304:
                mode = 3;
                break;
        }
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same mapping as the Activity variant; starting through the fragment sends the result to that
     * fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), StoreChooseActivity.class);
        // request code -> list mode
        int mode = 1;
        switch (requestCode){
            case 301:
                mode = 0;
                break;
            case 303:
                mode = 2;
                break;
            case 304:
                mode = 3;
                break;
        }
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onStoreSelected(Store store, int look) {
        Intent intent = new Intent();
        intent.putExtra("id", store.getId());
        intent.putExtra("name", store.getName());
        intent.putExtra("extra_store", store);
        intent.putExtra("extra_look", look);
        // The result code is 101 rather than RESULT_OK, so callers must test for 101 before
        // reading these extras.
        setResult(101, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before setTitle, because the setTitle override writes into this toolbar and
        // configures the action bar installed here.
        setSupportActionBar(toolbar);
        // Modes 0, 2 and 3 get label_store; mode 1 or any other value gets label_stores.
        setTitle(getString(getIntent() == null ? R.string.label_stores : (
                getIntent().getIntExtra("mode", 1) == 2
                || getIntent().getIntExtra("mode", 1) == 0
                || getIntent().getIntExtra("mode", 1) == 3
                ? R.string.label_store
                : R.string.label_stores)));
        StoresFragment f = (StoresFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // Adds a fragment only when contentFrame is empty, so a fragment the fragment manager
        // restores after recreation is reused rather than duplicated.
        if (f == null){
            f = (getIntent() != null)
                    ? StoresFragment.newInstance(getIntent().getIntExtra("mode", 1))
                    : StoresFragment.newInstance(1);
            FragmentUtils.addFragment(getSupportFragmentManager(), f, R.id.contentFrame);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Skips super: the text goes into the custom toolbar_title view, and the action bar's own
        // title is hidden so the title does not show twice.
        ActionBar actionBar = getSupportActionBar();
        if (toolbar != null) {
            TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            titleTextView.setText(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
