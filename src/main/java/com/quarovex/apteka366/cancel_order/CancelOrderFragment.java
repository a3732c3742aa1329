/*
 * Shows a cancellation form for one order, with a reason label and an optional comment, and hands
 * the cancel request to a CancelOrderPresenterImpl built from the fragment arguments. A click on
 * the cancel button, or the retry offered after an error, reads the comment and calls cancelOrder.
 * The presenter reports back through showProgress, showError and showCancelSuccess. The presenter
 * field is set only when the presenter's constructor calls attachView, so createPresenter must
 * have run before onResume or onDestroy dereference it.
 */
package com.quarovex.apteka366.cancel_order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.ui2.ErrorHandler;

import java.util.Objects;

/**
 * Screen for cancelling one order. The presenter is created through createPresenter and stops
 * its work in onDestroy, so a cancel request still runs while the screen is paused.
 */
public class CancelOrderFragment extends BaseTitledFragment implements CancelOrderView, PresenterProvider {

    /**
     * Argument keys: the numeric id goes to the presenter, while the display id is used only in
     * texts.
     */
    private static final String ARGS_ORDER_ID = "args_order_id";
    private static final String ARGS_DISPLAY_ORDER_ID = "args_display_order_id";

    @BindView(R.id.reason_label)
    protected TextView reasonLabel;

    @BindView(R.id.comment)
    protected EditText comment;

    @BindView(R.id.cancel)
    protected Button cancel;

    private CancelOrderPresenter presenter;

    /**
     * Both ids go into the arguments bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static CancelOrderFragment newInstance(long orderId, String displayOrderId) {
        CancelOrderFragment fragment = new CancelOrderFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_ORDER_ID, orderId);
        args.putString(ARGS_DISPLAY_ORDER_ID, displayOrderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int order) {
        // Without arguments the title is formatted with an empty id instead of failing.
        String orderId = getArguments() != null ? getArguments().getString(ARGS_DISPLAY_ORDER_ID) : "";
        return context.getString(R.string.format_order_cancellation, orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_order_fragment;
    }

    @Override
    public void showProgress(boolean showProgress) {
        toggleProgress(showProgress);
    }

    @Override
    public void attachView(CancelOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable t) {
        ErrorHandler.showErrorWithRetry(getActivity(), t, this::submitCancel);
    }

    @Override
    public void showCancelSuccess() {
        // requireNonNull throws if the fragment is no longer attached to an activity, before any
        // dialog is built.
        final Context context = Objects.requireNonNull(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.label_order_canceled));
        // Both the OK button and dismissing the dialog with back or an outside tap lead back, so
        // the user does not stay on the form of an order already cancelled.
        builder.setPositiveButton("Ок", (dialogInterface, i) -> navigateBack());
        builder.setCancelable(true);
        builder.setOnCancelListener((d) -> navigateBack());
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();

    }

    @Override
    public void onResume() {
        Analytics.logFirebaseEvent("экран_ОтменаЗаказа");
        super.onResume();
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reasonLabel.setText(getString(R.string.format_order_cancellation_reason, getArguments().getString(ARGS_DISPLAY_ORDER_ID)));
        // The click stream is composed with bindToLifecycle, so the subscription ends with the
        // fragment lifecycle instead of calling submitCancel on a dead view.
        com.jakewharton.rxbinding.view.RxView.clicks(cancel).compose(bindToLifecycle())
                .subscribe(o -> submitCancel());
    }

    private void submitCancel() {
        // An empty comment is sent as null rather than "", so a blank field gives
        // cancelOrder(null); the error retry also comes here and re-reads whatever text is
        // current.
        String cancelReason = comment.getText().toString().isEmpty() ? null : comment.getText().toString();
        presenter.cancelOrder(cancelReason);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Without arguments the order id falls back to 0; the presenter constructor calls
        // attachView, which is what fills the presenter field.
        final long orderId = getArguments() != null ? getArguments().getLong(ARGS_ORDER_ID) : 0;
        return new CancelOrderPresenterImpl(orderId, this, AppModule.provideRepository(context));
    }
}
