/*
 * Hosts the rating screen and reports its outcome to the caller as an activity result. On creation
 * it installs the toolbar, routes the title into the toolbar's own title view, and adds a
 * RateAppFragment to the content frame. The fragment later calls onRated, which sets the result
 * code and extras and closes the activity.
 */
package com.quarovex.apteka366.rate_app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class RateAppActivity extends BaseStatusBarActivity implements RateAppFragment.OnRatedListener {

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.label_menu_rate));

        // After recreation the fragment manager has already restored the fragment into
        // contentFrame, so a new one is created and added only on first launch; adding another
        // would stack two fragments.
        RateAppFragment fragment = (RateAppFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = RateAppFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
    }

    @Override
    public void onRated(boolean isRated, float rating) {
        Intent intent = new Intent();
        int resultCode;
        // Result 101 carries the float under "rating" (for example 3.0 for a three-star press).
        // Result 102 carries an empty intent.
        if (isRated) {
            intent.putExtra("rating", rating);
            resultCode = 101;
        } else {
            resultCode = 102;
        }
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {

        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // The toolbar null check covers setTitle calls made before onCreate has assigned the
        // field. Hiding the action bar's built-in title keeps it from appearing next to the custom
        // title view.
        if (toolbar != null) {
            final TextView titleView = toolbar.findViewById(R.id.toolbar_title);
            titleView.setText(title);
        }
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

}
