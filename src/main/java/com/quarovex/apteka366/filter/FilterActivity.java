/*
 * Keeps one FilterSelection for the life of the screen. It is read from the saved state or the
 * intent, shown as groups of a header and check boxes, changed in place by those boxes, and
 * written out on save and on apply.
 */
package com.quarovex.apteka366.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.FilterItem;

import java.util.List;

/**
 * Filter screen started for result (request 800) by the item lists. It shows the checkable choices
 * of the FilterSelection passed in "args_filter", which the lists and the SQL filter read as they
 * fill it: its brands hold the items' substance forms, its forms their active substances, its
 * countries their brands and its activeSubs their catalogue groups. It returns the selection with
 * RESULT_OK under the same extra. Back leaves without a result.
 */
public class FilterActivity extends BaseStatusBarActivity {

    private FilterSelection filter;
    private LinearLayout choices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Saved state takes priority over the intent, so ticks made before the activity is
        // recreated are kept and not reset to what the list passed.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        filter = source == null ? null : (FilterSelection) source.getSerializable("args_filter");
        // A list that has not loaded its choices yet passes null: the screen then has nothing to
        // check, and applying returns an empty selection.
        if (filter == null) {
            filter = new FilterSelection();
        }

        choices = findViewById(R.id.choices);
        showChoices();

        findViewById(R.id.reset).setOnClickListener(v -> {
            // Reset changes the same selection in place, so the views are built again to show its
            // new ticks.
            filter.reset();
            showChoices();
        });
        findViewById(R.id.apply).setOnClickListener(v -> {
            // The same object goes back under the key it came in with, with its ticks.
            setResult(Activity.RESULT_OK, new Intent().putExtra("args_filter", filter));
            finish();
        });
    }

    private void showChoices() {
        // Removing every view first keeps a rebuild from adding the groups a second time.
        choices.removeAllViews();
        addChoices(R.string.key_form, filter.getBrands());
        addChoices(R.string.key_actmatter, filter.getForms());
        addChoices(R.string.key_brand, filter.getCountries());
        addChoices(R.string.label_catalog, filter.getActiveSubs());
    }

    /**
     * One header and a check box per choice; a kind with no choices is left out.
     */
    private void addChoices(int title, List<FilterItem> items) {
        // Each getter must return a list and not null. An empty list adds nothing, not even a
        // header.
        if (items.isEmpty()) {
            return;
        }
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.item_filter_header, choices, false);
        header.setText(title);
        choices.addView(header);
        for (FilterItem item : items) {
            CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.item_filter_choice, choices, false);
            checkBox.setText(item.getName());
            checkBox.setChecked(item.isChecked());
            // Each box writes straight into its item, so apply and save see the ticks without
            // reading the views.
            checkBox.setOnCheckedChangeListener((button, checked) -> item.setChecked(checked));
            choices.addView(checkBox);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved selection is what onCreate reads first after the activity is recreated.
        outState.putSerializable("args_filter", filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up works like back, so no result is set and the caller gets the default canceled
            // result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
