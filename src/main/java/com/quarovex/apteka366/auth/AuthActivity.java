/*
 * Hosts the sign-in fragment in a container layout under a custom toolbar whose title is a
 * separate text view. The fragment is added only when the container is empty, so a recreated
 * activity keeps the fragment the system restored instead of stacking a second one. The toolbar's
 * up arrow acts as back.
 */
package com.quarovex.apteka366.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class AuthActivity extends BaseStatusBarActivity {

    Toolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs after toolbar is assigned, so the overridden setTitle can write into the toolbar's
        // title text view.
        setTitle(getString(R.string.title_auth));

        AuthFragment authFrag = (AuthFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (authFrag == null) {
            AuthFragment authFragment = AuthFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), authFragment, R.id.contentFrame);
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
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The null check covers any call to setTitle before onCreate has found the toolbar. The
        // built-in title is hidden, so the title appears only in the custom text view, and
        // super.setTitle is not called.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
