/*
 * Shows a city picker screen. On first creation it adds a StoresFasetFragment seeded with the
 * "selected_city_id" intent extra, or 0 when the extra is absent. On a restore it reuses the
 * fragment the fragment manager already holds. The fragment reports a confirmed choice through
 * onCitySelected, which returns the id and name as result extras and closes the activity. Titles
 * go into a custom toolbar TextView rather than the action bar's own title, and the home button
 * shows a cross that acts as back.
 */
package com.quarovex.apteka366.stores_faset;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;
import com.quarovex.apteka366.ui2.ViewUtils;

public class StoresFasetActivity extends BaseStatusBarActivity implements BaseTitledFragment.FragmentCallbacks,
        StoresFasetFragment.OnCitySelectListener {

    Toolbar toolbar;

    @Override
    public void onFragmentResumed(BaseTitledFragment fragment) {
        // The title width is the screen width minus twice each content inset. For example, 1080 px
        // with 16 px start and end insets gives 1080 - 32 - 32 = 1016 px.
        int usableWidth = getResources().getDisplayMetrics().widthPixels -
                (toolbar.getContentInsetStart() * 2) -
                (toolbar.getContentInsetEnd() * 2);
        CharSequence titleText = fragment.getTitleText(this, usableWidth);
        // A null or empty title keeps the previous one, but the cross icon is set either way.
        if (titleText != null && !titleText.equals("")) {
            setTitle(titleText);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
    }

    @Override
    public void onFragmentAdded(BaseTitledFragment fragment, boolean animate) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(0);
        // replace plus addToBackStack lets onBackRequested's popBackStack bring back the fragment
        // that was shown before.
        fragmentTransaction.replace(R.id.contentFrame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onNavigationModeChanged(int mode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This calls the setTitle override below, so toolbar must already be assigned for the text
        // to appear.
        setTitle(getString(R.string.title_filter));
        StoresFasetFragment fragment = (StoresFasetFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // The fragment is created only when the container is empty. After a configuration change
        // the fragment manager has already restored the old one, so this check keeps the container
        // to one picker.
        if (fragment == null) {
            fragment = StoresFasetFragment.newInstance(
                    getIntent().getLongExtra("selected_city_id", 0));
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cross runs normal back handling and then still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        // Until onCreate assigns toolbar, the text update is skipped. The text lives only in
        // toolbar_title, and the action bar's built-in title stays hidden.
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        }
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCitySelected(long selectedCityId, String selectedCityName) {
        Intent intent = new Intent();
        intent.putExtra("city_id", selectedCityId);
        intent.putExtra("city_name", selectedCityName);
        // Returns result code 1 with the "city_id" and "city_name" extras, and the caller reads
        // these keys.
        setResult(1, intent);
        finish();
    }
}
