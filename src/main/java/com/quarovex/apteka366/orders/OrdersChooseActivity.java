/*
 * Hosts OrdersFragment either to pick an order or to browse orders, depending on the int mode
 * extra. In selection mode, a picked order is returned to the caller as a result and the activity
 * finishes. setTitle is overridden to write into a custom toolbar text view instead of the action
 * bar's own title.
 */
package com.quarovex.apteka366.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class OrdersChooseActivity extends BaseStatusBarActivity implements OrdersFragment.OnOrderSelectedListener {

    Toolbar toolbar;

    @Override
    public void onOrderSelected(long orderId, String displayId) {
        Intent intent = new Intent();
        intent.putExtra("id", orderId);
        intent.putExtra("displayId", displayId);
        setResult(101, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        setSupportActionBar(toolbar = findViewById(R.id.toolbar));

        // The mode is 0 only when there is no intent; a missing extra means 1, which is selection.
        int mode = 0;
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 1);
        }

        setTitle(getString(mode == 1 ? R.string.label_select_order : R.string.label_orders));

        // After recreation the existing fragment is reused, so no second copy is added.
        OrdersFragment ordersFragment = (OrdersFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (ordersFragment == null) {
            // Repeats the same mode rule, so the fragment and the title always agree.
            ordersFragment = OrdersFragment.newInstance(getIntent() != null ? getIntent().getIntExtra("mode", 1) : 0);
            FragmentUtils.addFragment(getSupportFragmentManager(), ordersFragment, R.id.contentFrame);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called; the custom toolbar_title view shows the text, and the
        // action bar's own title is hidden.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The toolbar is null until onCreate assigns it, so any earlier setTitle call only changes
        // the action bar flags.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
