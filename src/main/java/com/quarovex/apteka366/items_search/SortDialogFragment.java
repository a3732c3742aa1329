/*
 * Dialog that lets the user pick one of six sort orders and publishes each pick through a
 * PublishSubject. newInstance stores the current order in the arguments, and onCreateView reads
 * it, checks the matching radio, and only then attaches listeners. A radio becoming checked emits
 * its sort key, and a click on any radio schedules the dismissal. A caller must subscribe to
 * getSelectionSubject before the user taps in order to receive the choice.
 */
package com.quarovex.apteka366.items_search;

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

public class SortDialogFragment extends DialogFragment {

    RadioButton defaultRadio;
    RadioButton nameAscRadio;
    RadioButton nameDescRadio;
    RadioButton priceAscRadio;
    RadioButton priceDescRadio;
    RadioButton discountRadio;


    /**
     * Current sort key: stays null when the fragment has no arguments, and otherwise holds the
     * passed key, the name-ascending fallback, or the key of the last checked radio.
     */
    String sortType;
    Handler handler;

    /**
     * Closes 100 ms after a click so the newly checked radio is visible before the dialog goes;
     * the checked-change listener has already emitted by then. It still closes if the screen has
     * saved its state by then, and a dialog that has left its screen is skipped.
     */
    private void dismissDelayed(){
        handler = new Handler();
        handler.postDelayed(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        }, 100);
    }

    /**
     * The key is saved under "sort_type", the key onCreateView reads back, and the arguments come
     * back with the fragment when it is recreated.
     */
    public static SortDialogFragment newInstance(String sortType){
        SortDialogFragment fragment = new SortDialogFragment();
        Bundle args = new Bundle();
        args.putString("sort_type", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Emits whatever sortType holds, so each checked listener assigns it just before calling this.
     */
    private void notifySelection() {
        selectionSubject.onNext(sortType);
    }

    /**
     * Returns the same object as the public field; a PublishSubject replays nothing, so only picks
     * made after subscribing arrive.
     */
    public PublishSubject<String> getSelectionSubject() {
        return selectionSubject;
    }

    // Subjects
    public PublishSubject<String> selectionSubject = PublishSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature has to be requested before the dialog gets its content, which is why
        // this runs here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sotr_dialog_search, container, false);

        defaultRadio = view.findViewById(R.id.args_default);
        nameAscRadio = view.findViewById(R.id.args_name_asc);
        nameDescRadio = view.findViewById(R.id.args_name_desc);
        priceAscRadio = view.findViewById(R.id.args_price_asc);
        priceDescRadio = view.findViewById(R.id.args_price_desc);
        discountRadio = view.findViewById(R.id.args_discount_percent);

        //checking current selected sort mode
        if (getArguments() != null) {
            sortType = getArguments().getString("sort_type");
            // A missing or empty key falls back to name ascending without checking a radio; a key
            // that matches no case is kept as it is and checks nothing here.
            if (sortType != null && !sortType.equals("")) {
                // These checks run before any listener is attached below, so restoring the
                // selection neither emits nor dismisses.
                switch (sortType) {
                    case "args_default":
                        defaultRadio.setChecked(true);
                        break;

                    case "args_name_asc":
                        nameAscRadio.setChecked(true);
                        break;

                    case "args_name_desc":
                        nameDescRadio.setChecked(true);
                        break;

                    case "args_price_asc":
                        priceAscRadio.setChecked(true);
                        break;

                    case "args_price_desc":
                        priceDescRadio.setChecked(true);
                        break;

                    case "args_discount_percent":
                        discountRadio.setChecked(true);
                        break;
                }
            } else {
                sortType = "args_name_asc";
            }
        }

        // The click listener only schedules the dismissal, while the checked-change listener
        // updates sortType and emits. Tapping the radio that is already checked changes no state,
        // so the dialog closes without emitting.
        defaultRadio.setOnClickListener(v -> dismissDelayed());
        // Only a change to checked acts, so a radio being unchecked emits nothing.
        defaultRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_default";
                notifySelection();
            }
        });

        nameAscRadio.setOnClickListener(v -> dismissDelayed());
        nameAscRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_name_asc";
                notifySelection();
            }
        });


        nameDescRadio.setOnClickListener(v -> dismissDelayed());
        nameDescRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_name_desc";
                notifySelection();
            }
        });

        priceAscRadio.setOnClickListener(v -> dismissDelayed());
        priceAscRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_price_asc";
                notifySelection();
            }
        });

        priceDescRadio.setOnClickListener(v -> dismissDelayed());
        priceDescRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_price_desc";
                notifySelection();
            }
        });

        discountRadio.setOnClickListener(v -> dismissDelayed());
        discountRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sortType = "args_discount_percent";
                notifySelection();
            }
        });

        return view;
    }
}
