/*
 * Shows a full-screen dialog describing a failed request, with a button that emits on retrySubject
 * and then dismisses. withError stores the Throwable in the arguments, and onCreateView reads it
 * back and shows ErrorHandler's message. For IOExceptions it also shows the image and a
 * connection-error title; other errors leave the title empty and the image invisible. Callers must
 * subscribe to getRetrySubject before the button is pressed, because a PublishSubject replays no
 * past events.
 */
package com.quarovex.apteka366.ui2;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quarovex.apteka366.R;

import rx.subjects.PublishSubject;

public class NoInternetDialogFragment extends DialogFragment {
    /**
     * The subject is not part of the saved state, so a fragment recreated by the system gets a new
     * subject with no subscribers.
     */
    public PublishSubject<Void> retrySubject = PublishSubject.create();

    public static NoInternetDialogFragment withError(Throwable error) {
        NoInternetDialogFragment noInternetDialogFragment = new NoInternetDialogFragment();
        Bundle args = new Bundle();
        // Throwable is Serializable, so it can travel in the argument bundle.
        args.putSerializable("args_throwable", error);
        noInternetDialogFragment.setArguments(args);
        return noInternetDialogFragment;
    }

    public PublishSubject<Void> getRetrySubject() {
        return retrySubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int style;
        // Uses a full-screen Material theme on Lollipop and newer, and a device default light
        // theme otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
        } else {
            style = android.R.style.Theme_DeviceDefault_Light_NoActionBar;
        }
        // 1 = STYLE_NO_TITLE
        setStyle(1, style);
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature has to run before the dialog gets content, which has not happened yet
        // here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 0 = STYLE_NORMAL
        setStyle(0, R.style.dialog_theme);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_internet, container, false);

        ImageView imageView = view.findViewById(R.id.image);
        TextView titleTv = view.findViewById(R.id.label);
        TextView messageTv = view.findViewById(R.id.message);
        Button actionBtn = view.findViewById(R.id.action);
        ProgressBar loadingView = view.findViewById(R.id.progress);
        // The progress views may be absent from the layout, so each is checked before it is
        // hidden, since this dialog shows no loading state.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        TextView loadingMsgView = view.findViewById(R.id.progress_message);
        if (loadingMsgView != null) {
            loadingMsgView.setVisibility(View.GONE);
        }
        // Without arguments the texts stay as they are in the layout, and the button has no click
        // handler.
        if (getArguments() != null) {
            Throwable error = (Throwable) getArguments().getSerializable("args_throwable");
            String errorMsg = ErrorHandler.getErrorMessage(getContext(), error);
            String title = "";

            if (ErrorHandler.isNetworkError(error)) {
                imageView.setVisibility(View.VISIBLE);
                title = "Ошибка подключения";
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            titleTv.setText(title);
            messageTv.setText(errorMsg);

            actionBtn.setOnClickListener(v -> {
                // Emits null as the Void event, then closes, so each dialog triggers at most one
                // retry.
                retrySubject.onNext(null);
                dismiss();
            });
        }
        return view;
    }


}
