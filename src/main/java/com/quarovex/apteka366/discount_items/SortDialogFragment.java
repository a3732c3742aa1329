/*
 * A dialog of five radio buttons for choosing the list's sort key. It checks the button matching
 * the key given to newInstance, publishes a key on sortSubject each time another button becomes
 * checked, and closes itself shortly after any button is clicked. Callers subscribe through
 * getSortSubject to receive the choices.
 */
package com.quarovex.apteka366.discount_items;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.quarovex.apteka366.R;

import rx.subjects.PublishSubject;

public class SortDialogFragment extends DialogFragment {
    /**
     * Replaced on each click; with no looper argument a Handler posts to the thread that created
     * it, here the UI thread.
     */
    Handler handler;
    /**
     * Emits one key string per newly checked button and never completes; only subscribers present
     * at that moment receive the value.
     */
    public PublishSubject<String> sortSubject = PublishSubject.create();
    /**
     * Key from the arguments, then the last chosen key: an empty key becomes args_name_asc with no
     * button checked, and an unknown key is kept with none checked.
     */
    String sortType;
    RadioButton nameAscButton;
    RadioButton nameDescButton;
    RadioButton priceAscButton;
    RadioButton priceDescButton;
    RadioButton discountPercentButton;

    /**
     * The 100 ms delay lets the checked state change and its emission happen before the dialog
     * closes. It still closes if the screen has saved its state by then, and a dialog that has
     * left its screen is skipped.
     */
    private void scheduleDismiss() {
        this.handler = new Handler();
        this.handler.postDelayed(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        }, 100L);
    }

    public static SortDialogFragment newInstance(String sortType) {
        SortDialogFragment sortDialogFragment = new SortDialogFragment();
        Bundle args = new Bundle();
        args.putString("sort_type", sortType);
        sortDialogFragment.setArguments(args);
        return sortDialogFragment;
    }

    private void notifySortChanged() {
        this.sortSubject.onNext(this.sortType);
    }

    public PublishSubject<String> getSortSubject() {
        return this.sortSubject;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // on the fresh dialog here and not after the view is created.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sotr_dialog, container, false);
        nameAscButton = view.findViewById(R.id.args_name_asc);
        nameDescButton = view.findViewById(R.id.args_name_desc);
        priceAscButton = view.findViewById(R.id.args_price_asc);
        priceDescButton = view.findViewById(R.id.args_price_desc);
        discountPercentButton = view.findViewById(R.id.args_discount_percent);

        // The initial check is set before the listeners below are attached, so opening the dialog
        // does not emit the current key.
        if (this.getArguments() != null) {
            this.sortType = this.getArguments().getString("sort_type");
            if (this.sortType != null && !this.sortType.equals("")) {
                // For example, args_price_desc checks priceDescButton, while a key matching no
                // case leaves every button unchecked.
                switch (this.sortType) {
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
                this.sortType = "args_name_asc";
            }
        }

        // Clicks only schedule the close; the emission comes from the checked-change listener.
        // Clicking the button that is already checked leaves its state unchanged, so the dialog
        // closes without emitting.
        nameAscButton.setOnClickListener((View v) -> scheduleDismiss());

        nameAscButton.setOnCheckedChangeListener((b, v) -> {
            if (v) {
                sortType = "args_name_asc";
                SortDialogFragment.this.notifySortChanged();
            }
        });

        nameDescButton.setOnClickListener((View v) -> scheduleDismiss());

        nameDescButton.setOnCheckedChangeListener((b, v) -> {
            if (v) {
                sortType = "args_name_desc";
                SortDialogFragment.this.notifySortChanged();
            }
        });

        priceAscButton.setOnClickListener((View v) -> scheduleDismiss());

        priceAscButton.setOnCheckedChangeListener((b, v) -> {
            if (v) {
                sortType = "args_price_asc";
                SortDialogFragment.this.notifySortChanged();
            }
        });

        priceDescButton.setOnClickListener((View v) -> scheduleDismiss());

        priceDescButton.setOnCheckedChangeListener((b, v) -> {
            if (v) {
                sortType = "args_price_desc";
                SortDialogFragment.this.notifySortChanged();
            }
        });

        discountPercentButton.setOnClickListener((View v) -> scheduleDismiss());

        discountPercentButton.setOnCheckedChangeListener((b, v) -> {
            if (v) {
                sortType = "args_discount_percent";
                SortDialogFragment.this.notifySortChanged();
            }
        });

        return view;

    }
}
