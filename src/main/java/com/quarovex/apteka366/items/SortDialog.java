/*
 * A sort picker dialog with five radio buttons, each tied to a sort key string. The caller passes
 * the current key through newInstance, and the matching button is checked when the view is
 * created. Each check change stores that button's key and publishes it on sortSubject, while a
 * click on a button schedules the dialog to close shortly afterward, so the new key is published
 * before the dialog goes away.
 */
package com.quarovex.apteka366.items;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.quarovex.apteka366.R;

import rx.subjects.PublishSubject;

public class SortDialog extends DialogFragment {

    public PublishSubject<String> sortSubject = PublishSubject.create();
    String selectedSort;
    RadioButton nameAscButton;
    RadioButton nameDescButton;
    RadioButton priceAscButton;
    RadioButton priceDescButton;
    RadioButton discountPercentButton;

    Handler handler;

    private void dismissDelayed() {
        // Handler() binds to the looper of the calling thread, which for click callbacks is the
        // main thread.
        handler = new Handler();
        // The dismiss is delayed by 100 ms, which lets the checked-change callback and its
        // emission happen before the dialog closes. It still closes if the screen has saved its
        // state by then, and a dialog that has left its screen is skipped.
        handler.postDelayed(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        }, 100);
    }


    /**
     * The key is kept in the arguments bundle under "sort_type", so it survives the fragment being
     * recreated.
     */
    public static SortDialog newInstance(String selection) {

        SortDialog sortDialog = new SortDialog();

        Bundle args = new Bundle();
        args.putString("sort_type", selection);

        sortDialog.setArguments(args);

        return sortDialog;
    }


    private void emitSelectedSort() {
        sortSubject.onNext(selectedSort);
    }


    public PublishSubject<String> getSortSubject() {
        return sortSubject;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, so the title bar
        // is removed here rather than once the view exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sotr_dialog, container, false);
        nameAscButton = (RadioButton) view.findViewById(R.id.args_name_asc);
        nameDescButton = (RadioButton) view.findViewById(R.id.args_name_desc);
        priceAscButton = (RadioButton) view.findViewById(R.id.args_price_asc);
        priceDescButton = (RadioButton) view.findViewById(R.id.args_price_desc);
        discountPercentButton = (RadioButton) view.findViewById(R.id.args_discount_percent);

        // Without arguments selectedSort stays null and no button starts checked.
        if (getArguments() != null) {

            selectedSort = getArguments().getString("sort_type");
            // A missing or empty key becomes name ascending for the stored value only, and no
            // button is checked for it; a key outside the five cases is kept as given and leaves
            // every button unchecked.
            if (selectedSort != null && !selectedSort.equals("")) {
                switch (selectedSort) {
                    case "args_name_asc":
                        nameAscButton.setChecked(true);
                        break;

                    case "args_name_desc":
                        nameDescButton.setChecked(true);
                        break;

                    case "args_price_asc":
                        priceAscButton.setChecked(true);
                        break;

                    case "args_price_desc":
                        priceDescButton.setChecked(true);
                        break;

                    case "args_discount_percent":
                        discountPercentButton.setChecked(true);
                        break;
                }
            } else {
                selectedSort = "args_name_asc";
            }
        }

        // Clicking a button that is already checked still closes the dialog, but no check change
        // fires and nothing is published.
        nameAscButton.setOnClickListener(v -> dismissDelayed());

        // The initial check above happens before these listeners are attached, so it publishes
        // nothing; unchecking also calls back, with isChecked false, and is ignored, so each new
        // selection emits once.
        nameAscButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedSort = "args_name_asc";
                emitSelectedSort();
            }
        });

        nameDescButton.setOnClickListener(view1 -> dismissDelayed());

        nameDescButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedSort = "args_name_desc";
                emitSelectedSort();
            }
        });

        priceAscButton.setOnClickListener(v -> dismissDelayed());
        priceAscButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedSort = "args_price_asc";
                emitSelectedSort();
            }
        });

        priceDescButton.setOnClickListener(v -> dismissDelayed());

        priceDescButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedSort = "args_price_desc";
                emitSelectedSort();
            }
        });

        discountPercentButton.setOnClickListener(v -> dismissDelayed());
        discountPercentButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedSort = "args_discount_percent";
                emitSelectedSort();
            }
        });


        return view;
    }
}
