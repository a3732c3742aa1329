/*
 * Renders feedback subjects in a spinner with the same row layout as the situation adapter,
 * showing each subject's name. Drop-down rows hide the separator on the first entry and use the
 * screen width as their minimum width. Unlike the situation adapter, every position stays enabled
 * and no text colour is set.
 */
package com.quarovex.apteka366.feedback;

import android.app.Activity;
import android.content.Context;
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
import com.quarovex.apteka366.repository.model.FeedbackSubject;

public class FeedbackSubjectAdapter extends ArrayAdapter<FeedbackSubject> {
    private Context context;

    public FeedbackSubjectAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // convertView is ignored, so each call inflates a new row. With a null parent, the row's
        // root layout params are not applied.
        View v = inflater.inflate(R.layout.feedback_spinner_item, null);

        View separator = v.findViewById(R.id.view2);
        TextView itemText = (TextView) v.findViewById(R.id.text);
        itemText.setText(getItem(position).getName());

        if(position == 0) {
            separator.setVisibility(View.GONE);
        }

        // This requires an Activity context; any other context makes the cast throw.
        Display dsp = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dsp.getSize(size);
        v.setMinimumWidth(size.x);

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
}
