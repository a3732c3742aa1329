/*
 * Shows the update prompt as a dialog and reports presses of its update button through a
 * PublishSubject, which the activity subscribes to before showing the dialog.
 */
package com.quarovex.apteka366.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.quarovex.apteka366.R;

import rx.subjects.PublishSubject;

public class UpdateDialogFragment extends DialogFragment {

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    /**
     * Emits null for each update press. A PublishSubject reaches only subscribers present at that
     * moment, so subscribers must attach before the click.
     */
    private PublishSubject<Void> clickSubject = PublishSubject.create();

    PublishSubject<Void> getClickSubject() {
        return clickSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.update_dialog, container, false);
        View dismissButton = view.findViewById(R.id.close);
        View updateButton = view.findViewById(R.id.update);

        // Close only dismisses; update emits first and then dismisses.
        dismissButton.setOnClickListener((v) -> dismiss());
        updateButton.setOnClickListener((v) -> {
            clickSubject.onNext(null);
            dismiss();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is set in onStart, once the dialog exists: full width, the height of its
        // content, over the rounded background.
        android.app.Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.rounded_dialog);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

    }
}
