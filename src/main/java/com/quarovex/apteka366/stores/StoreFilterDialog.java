/*
 * Dialog with two checkboxes, preset from its arguments, that reports the chosen filter through a
 * subject each time Apply is pressed. Callers create it with newInstance and subscribe to
 * getFilterSubject. The dialog does not dismiss itself when Apply is pressed.
 */
package com.quarovex.apteka366.stores;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.quarovex.apteka366.R;

import rx.subjects.PublishSubject;

public class StoreFilterDialog extends DialogFragment {
    /**
     * PublishSubject replays nothing, so a subscriber must attach before Apply is tapped to see
     * that emission.
     */
    private PublishSubject<Pair<Boolean, Boolean>> filterSubject = PublishSubject.create();

    CheckBox roundTheClockBox;
    CheckBox workNowBox;
    Button applyButton;

    public static StoreFilterDialog newInstance(boolean roundTheClockState, boolean workNowState) {
        StoreFilterDialog f = new StoreFilterDialog();
        Bundle args = new Bundle();
        args.putBoolean("round_the_clock", roundTheClockState);
        args.putBoolean("work_now", workNowState);
        f.setArguments(args);
        return f;
    }

    public PublishSubject<Pair<Boolean, Boolean>> getFilterSubject() {
        return filterSubject;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar; requestFeature has to run before the content is set, which
        // is why it is called here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_list_filter_dialog, container, false);
        roundTheClockBox = (CheckBox) v.findViewById(R.id.cb_round_the_clock);
        roundTheClockBox.setChecked(getArguments().getBoolean("round_the_clock"));
        workNowBox = (CheckBox) v.findViewById(R.id.cb_work_now);
        workNowBox.setChecked(getArguments().getBoolean("work_now"));
        applyButton = (Button) v.findViewById(R.id.apply);
        applyButton.setOnClickListener(v1 -> {
            // The Pair's first value is round-the-clock and its second is work-now; each tap emits
            // again.
            filterSubject.onNext(Pair.create(roundTheClockBox.isChecked(), workNowBox.isChecked()));
        });
        return v;
    }
}
