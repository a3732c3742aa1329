/*
 * Hosts ProfileEditFragment in the container layout under a toolbar and passes the intent's
 * "extra_token" string on to the fragment. A new fragment is added only when contentFrame holds
 * none, so a fragment restored after recreation is reused. The title goes into a custom TextView
 * in the toolbar, and the action bar's own title is hidden.
 */
package com.quarovex.apteka366.profile_edit;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class ProfileEditActivity extends BaseStatusBarActivity {

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.title_fill_profile));
        ProfileEditFragment fragment = (ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            // newInstanceWithToken always sets arguments, even when the token is null, so the
            // fragment here always runs in its fill-profile mode.
            fragment = ProfileEditFragment.newInstanceWithToken(getIntent().getStringExtra("extra_token"));
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back, and the superclass's result is still returned.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence text) {
        final ActionBar actionBar = getSupportActionBar();
        // A call made before onCreate assigns toolbar only configures the action bar.
        if (toolbar != null) {
            // The toolbar layout must contain toolbar_title, or setText is called on null.
            TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
            title.setText(text);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because the custom toolbar TextView shows the text.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
