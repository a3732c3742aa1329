/*
 * Runs a camera barcode scanner and hands each decoded text to the host activity as a card number.
 * onViewCreated limits decoding to EAN-8, EAN-13, UPC-A, UPC-E and Code 128 and starts continuous
 * decoding with this fragment as the callback. On Android M and later, camera permission is
 * requested with request code 0, and a tap on the view asks again. onResume and onPause start and
 * stop the scanner and the presenter together. onAttach fails fast unless the host implements
 * ScanListener.
 */
package com.quarovex.apteka366.scan_card;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.data.AppModule;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ScanCardFragment extends BaseTitledFragment implements
        ScanCardView, PresenterProvider, BarcodeCallback {

    @BindView(R.id.zxing_barcode_surface)
    protected BarcodeView scannerView;
    @BindView(R.id.progressBar)
    protected ProgressBar progress;
    @BindView(R.id.helpText)
    protected TextView help;
    /**
     * Set only as a side effect of createPresenter: the presenter's constructor calls
     * attachView(this). onResume and onPause dereference it.
     */
    ScanCardPresenter presenter;
    ScanListener listener;

    public static ScanCardFragment newInstance() {
        return new ScanCardFragment();
    }

    @Override
    public void attachView(ScanCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Fades the help text and the progress bar in opposite directions. The visibility change waits
     * for the end of each fade. For example, show=true takes help to alpha 0 and then GONE, and
     * progress to alpha 1 and then VISIBLE. The null checks cover calls made while the views are
     * unbound.
     */
    public void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (help != null) {
            help.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    help.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        }

        if (progress != null) {
            progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public CharSequence getTitleText(Context context, int type) {
        // Always returns the add-card title; the type argument is ignored.
        return getString(R.string.title_add_card);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_card;
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> results) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from another activity hides any progress and restarts the camera preview.
        showProgress(false);
        scannerView.resume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is done here so that a host without ScanListener fails at attach time with
            // a readable message, not later at the first scan.
            listener = (ScanListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScanListener");
        }
    }

    @OnClick
    public void onEnterByHandClick() {
        // Finishes the host without setting a result, so the caller sees RESULT_CANCELED and no
        // card number.
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        // The scanner is paused so the camera is released while the fragment is not visible.
        scannerView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Code 0 is the camera request made in onViewCreated. On grant, the tap-to-request
                // listener is removed and the normal help text is restored. On denial or an empty
                // result, the tap prompt stays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    View view = getView();
                    if (view != null) {
                        view.setOnClickListener(null);
                        help.setText(R.string.label_help_text);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.restart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without camera permission the scanner is not resumed, so the camera is never
                // opened unauthorised.
                return;
            }
        }
        scannerView.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // The whole fragment view becomes a retry button for the permission request.
                help.setText(R.string.label_help_text_touch_for_permission);
                view.setOnClickListener(v -> requestPermissions(new String[]{Manifest.permission.CAMERA},
                        0));
                // Prompts automatically only on first creation; after a rotation the user must
                // tap, so the prompt is not re-shown on every configuration change.
                if (savedInstanceState == null) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                }
            }
        }

        Collection<BarcodeFormat> formats = Arrays.asList(
                BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13,
                BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128
        );

        DefaultDecoderFactory factory = new DefaultDecoderFactory(formats);
        scannerView.setDecoderFactory(factory);
        // Continuous mode keeps decoding after each hit, calling barcodeResult for every barcode
        // found.
        scannerView.decodeContinuous(this);

    }

    @Override
    public void barcodeResult(BarcodeResult barcode) {
        // Forwards the raw decoded text unchanged; any check on the card number's format is left
        // to the receiver.
        listener.onCardNumber(barcode.getText());
    }

    @Override
    public Presenter createPresenter(Context context) {
        return new ScanCardPresenterImpl(this, AppModule.provideRepository(context));
    }

    public interface ScanListener {
        void onCardNumber(String cardNumber);
    }

}
