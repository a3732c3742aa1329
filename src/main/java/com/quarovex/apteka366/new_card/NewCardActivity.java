/*
 * Hosts NewCardFragment in the shared container layout with a toolbar and back arrow, passing on
 * the token from the starting intent.
 */
package com.quarovex.apteka366.new_card;

import android.os.Bundle;
import android.widget.TextView;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

/**
 * Gives the client signed in with extra_token a bonus card: NewCardFragment offers binding an
 * existing card or getting a new one, and the card screen it opens ends this one with RESULT_OK.
 */
public class NewCardActivity extends BaseStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_bonus_card);
        // After recreation the fragment manager already holds the screen.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            // The token is read from the intent's extra_token; if the extra is absent, the
            // fragment receives null.
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    NewCardFragment.newInstance(getIntent().getStringExtra("extra_token")), R.id.contentFrame);
        }
    }

    /**
     * The up arrow behaves like back, so it pops a shown AddCardFragment before leaving this
     * activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
