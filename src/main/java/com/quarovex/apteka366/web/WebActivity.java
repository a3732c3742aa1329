/*
 * Reads the page number from its intent and, the first time only, adds a WebFragment for it into
 * the content frame. It shows that fragment's title in the custom toolbar title view, and the up
 * arrow acts as back.
 */
package com.quarovex.apteka366.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

/**
 * Shows one of the server's web pages (see WebFragment for the page numbers) under a toolbar.
 */
public class WebActivity extends BaseStatusBarActivity {

    private static final String EXTRA_PAGE = "extra_page";

    Toolbar toolbar;

    /**
     * The page number travels as an int extra. An intent without it opens page 0.
     */
    public static void start(Context context, int page) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        WebFragment fragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager already holds the fragment, so it is looked up
        // first and only added when absent.
        if (fragment == null) {
            fragment = (WebFragment) WebFragment.newInstance(getIntent().getIntExtra(EXTRA_PAGE, 0));
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // The title comes from the fragment, so the title and the page both follow the same page
        // number.
        setTitle(fragment.getTitleText(this, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is handled as back, which leaves this activity. The result of super is still
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title goes to the toolbar's own title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar's built-in title is turned off so only the custom title view shows text.
            // This runs again on every setTitle call.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
