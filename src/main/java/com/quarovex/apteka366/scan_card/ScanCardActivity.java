/*
 * Hosts the card-scanning fragment in a generic container layout and acts as its ScanListener.
 * When the fragment reports a decoded card number, the activity puts it in the "card_number"
 * extra, sets result code 102 and finishes, so the caller gets it through its activity-result
 * callback. The toolbar's own title view shows the title, and the home arrow behaves like Back.
 */
package com.quarovex.apteka366.scan_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class ScanCardActivity extends BaseStatusBarActivity implements ScanCardFragment.ScanListener {

    Toolbar toolbar;

    @Override
    public void onCardNumber(String cardNumber) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("card_number", cardNumber);
        // The caller has to check for result code 102, not RESULT_OK, to read the "card_number"
        // extra.
        setResult(102, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.title_scan_card));

        ScanCardFragment fragment = (ScanCardFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager has already restored the fragment into
        // contentFrame, so a new one is added only on first creation; otherwise two scanners would
        // be stacked.
        if (fragment == null) {
            fragment = ScanCardFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow does the same as the Back key; no result is set, so the caller
        // receives no card number.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call super. The title goes into the toolbar's custom toolbar_title text view, and
     * the action bar's built-in title is hidden so it is not drawn twice.
     */
    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (toolbar != null) {
            TextView text = toolbar.findViewById(R.id.toolbar_title);
            text.setText(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
