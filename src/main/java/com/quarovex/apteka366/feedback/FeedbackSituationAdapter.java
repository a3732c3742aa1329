/*
 * Renders feedback situations in a spinner and treats the first entry as a placeholder that cannot
 * be selected. Both closed and drop-down rows inflate feedback_spinner_item fresh on each call and
 * show the item's name. Drop-down rows also stretch to the screen width, hide the separator on the
 * first row, and grey its text; isEnabled blocks choosing position 0.
 */
package com.quarovex.apteka366.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.FeedbackSituation;

public class FeedbackSituationAdapter extends ArrayAdapter<FeedbackSituation> {
    private Context context;

    public FeedbackSituationAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // convertView is not reused, so every call inflates a new row.
        View v = inflater.inflate(R.layout.feedback_spinner_item, null);

        View separator = v.findViewById(R.id.view2);
        TextView itemText = (TextView) v.findViewById(R.id.text);
        itemText.setText(getItem(position).getName());

        if(position == 0) {
            separator.setVisibility(View.GONE);
        }

        // The context must be an Activity, or this cast throws. The display width becomes the
        // row's minimum width, so the drop-down spans the screen.
        Display dsp = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dsp.getSize(size);
        v.setMinimumWidth(size.x);

        // The first entry acts as a greyed-out placeholder
        itemText.setTextColor(Color.parseColor(position == 0 ? "#989B9C" : "#000000"));

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View v = inflater.inflate(R.layout.feedback_spinner_item, null);

        TextView itemText = (TextView) v.findViewById(R.id.text);
        itemText.setText(getItem(position).getName());

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // For example, with entries [placeholder, A, B], only A and B can be selected.
        return position != 0;
    }
}
