/*
 * Runs a camera barcode scanner and shows what a scanned code resolves to. Each decoded code
 * pauses the scanner and goes to the presenter through scanBarcode. The presenter answers with
 * showItem, which fills and expands a bottom sheet with price, cart and favorite controls, or with
 * showNotFound, which opens a dialog. Scanning resumes when that dialog closes, when the sheet is
 * hidden, or on an activity result. The shown item and its click handlers are shared state: hiding
 * the sheet drops both, pausing drops the handlers, and onResume redraws an item whose sheet is
 * still expanded.
 */
package com.quarovex.apteka366.scan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui2.ViewUtils;

import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

public class ScanFragment extends BaseTitledFragment implements ScanView, PresenterProvider, com.journeyapps.barcodescanner.BarcodeCallback {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.favorite)
    CheckBox favorite;
    @BindView(R.id.buy)
    ImageButton buy;
    @BindView(R.id.value)
    TextView quantity;
    @BindView(R.id.plus)
    ImageButton plus;
    @BindView(R.id.minus)
    ImageButton minus;
    @BindView(R.id.slider)
    ImageView slider;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.manufacturer)
    TextView manufacturer;
    @BindView(R.id.zxing_barcode_scanner)
    protected DecoratedBarcodeView barcodeView;
    @BindView(R.id.zxing_barcode_surface)
    protected BarcodeView scannerView;
    @BindView(R.id.helpText)
    protected TextView help;
    @BindView(R.id.bottom_sheet)
    protected View bottomSheet;
    @BindView(R.id.progressBar)
    protected ProgressBar progress;
    @BindView(R.id.progress_layout)
    protected LinearLayout progressLayout;
    @BindView(R.id.stickers)
    TextView stickers;
    @BindView(R.id.numberPicker)
    View numberPicker;
    @BindView(R.id.not_available)
    TextView notAvailable;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * The item shown in the bottom sheet, or null once the sheet has been hidden.
     */
    private Item currentItem;
    /**
     * Holds the click handlers for the item on show. It is created in onViewCreated and cleared
     * whenever the sheet hides or the fragment pauses, so each showItem call builds a fresh set.
     */
    private CompositeSubscription subscriptions;
    private ScanPresenter presenter;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    /**
     * Puts the sheet into one of three states. An item is purchasable when it is available, priced
     * above 0 and not a gift; it gets cart controls, a price and a favorite box. A gift hides the
     * cart controls and the favorite box, and its price shows the gift label. Any other item, for
     * example an available item priced 0, shows the not-available label, and its price turns
     * INVISIBLE so the price keeps its space.
     */
    private void updateItemView(Item item) {

        if (item.isAvailable() && item.getPrice() > 0 && !item.isGift()) {
            if (numberPicker != null)
                ViewUtils.updateCartBadge((ViewGroup) bottomSheet, numberPicker, quantity, buy, item, true);
            notAvailable.setVisibility(View.GONE);
            price.setText(item.getPriceString(price.getContext()), TextView.BufferType.SPANNABLE);
            name.setTextColor(name.getResources().getColor(R.color.black_text_color));
            price.setVisibility(View.VISIBLE);
            favorite.setVisibility(View.VISIBLE);
        } else {
            if (numberPicker != null)
                numberPicker.setVisibility(View.GONE);
            if (buy != null)
                buy.setVisibility(View.GONE);
            if (item.isGift()) {
                price.setVisibility(View.VISIBLE);
                price.setText(R.string.label_gift);
                notAvailable.setVisibility(View.GONE);
                favorite.setVisibility(View.GONE);
            } else {
                notAvailable.setVisibility(View.VISIBLE);
                price.setVisibility(View.INVISIBLE);
                favorite.setVisibility(View.VISIBLE);
            }
        }
        // The checkbox is synced in every branch, including after a local toggle in showItem.
        favorite.setChecked(item.isFavorite());
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return context.getString(R.string.title_scan);
    }

    @Override
    public void showNotFound(String query) {
        // The dialog is dropped if the view is destroyed first. Dismissing it resumes scanning,
        // because barcodeResult paused the scanner before the lookup.
        DialogObservables.showMessage(getActivity(), getString(R.string.format_cant_found, query), true)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((dialogResult) -> scannerView.resume());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    /**
     * Cross-fades the help text and the progress bar over the platform's short animation time.
     * Visibility changes only when each fade ends, so a view stays laid out while its alpha
     * changes.
     */
    public void showProgress(final boolean show) {
        {
            int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

            if (help != null)
                help.animate().setDuration(mShortAnimationDuration).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        help.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

            if (progress != null)
                progress.animate().setDuration(mShortAnimationDuration).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
        }
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Builds the presenter with this fragment as its view and the app repository as its data
        // source.
        return new ScanPresenterImpl(this, AppModule.provideRepository(context));
    }

    @Override
    public void possibleResultPoints(List<com.google.zxing.ResultPoint> results) {

    }

    @Override
    public void showItem(Item item) {
        // Stored so that onResume can redraw the item and rebind its clicks after a pause has
        // cleared them.
        currentItem = item;
        updateItemView(item);

        if (stickers != null) {
            // stickers is bound as an optional view and may be null. An empty stickers string
            // hides it.
            CharSequence stickersText = item.getStickersString(getContext(), " ");
            if (TextUtils.isEmpty(stickersText)) {
                stickers.setVisibility(View.GONE);
            } else {
                stickers.setVisibility(View.VISIBLE);
                stickers.setText(stickersText);
            }
        }

        name.setText(item.getName());

        // Joins brand and country with a comma and skips whichever is null. For example, a null
        // brand with a country set shows only the country.
        StringBuilder keys = new StringBuilder();

        if (item.getBrandName() != null)
            keys.append(item.getBrandName());
        if (item.getCountryName() != null) {
            if (!TextUtils.isEmpty(keys))
                keys.append(", ");
            keys.append(item.getCountryName());
        }
        manufacturer.setText(keys.toString());

        // The same placeholder card appears while the image loads and when loading fails.
        com.bumptech.glide.Glide.with(image.getContext())
                .load(item.getDetailImageUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .fitCenter()
                        .dontAnimate()
                        .placeholder(R.drawable.placeholder_card)
                        .error(R.drawable.placeholder_card))
                .into(image);

        // onResume later checks for this expanded state to decide whether to redraw.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Tapping the camera area hides the sheet. Through the sheet callback, that clears the
        // item and resumes scanning.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(barcodeView).compose(this.bindToLifecycle()).subscribe(o -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)));

        // Tapping the sheet opens the full details for this item on top of the scanner.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(bottomSheet).compose(this.bindToLifecycle()).subscribe(o ->
                this.showFragmentOnTop(ItemDetailsFragment.newInstance(item.getId()))
        ));

        com.jakewharton.rxbinding.view.RxView.clicks(slider).compose(this.bindToLifecycle()).subscribe(o -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        // Each tap changes the quantity and redraws at once, but throttleWithTimeout forwards only
        // the last tap, after 300 ms with no further taps. For example, three quick taps starting
        // from 1 show 2, 3 and 4, and the presenter receives a single update with 4.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(plus).compose(this.bindToLifecycle()).doOnNext(voidNotification -> {
            item.setQuantityInCart(item.getQuantityInCart() + 1);
            updateItemView(item);
        }).throttleWithTimeout(300, TimeUnit.MILLISECONDS).subscribe(o -> presenter.updateQuantity(item.getId(), item.getQuantityInCart())));

        // Counts down, with the same 300 ms debounce as the plus button.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(minus).compose(this.bindToLifecycle()).doOnNext(voidNotification -> {
            item.setQuantityInCart(item.getQuantityInCart() - 1);
            updateItemView(item);
        }).throttleWithTimeout(300, TimeUnit.MILLISECONDS).subscribe(o -> presenter.updateQuantity(item.getId(), item.getQuantityInCart())));

        // Buy sets the cart quantity to 1 and uses the same 300 ms debounce before the presenter
        // is told.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(buy).compose(this.bindToLifecycle()).doOnNext(voidNotification -> {
            item.setQuantityInCart(1);
            updateItemView(item);
        }).throttleWithTimeout(300, TimeUnit.MILLISECONDS).subscribe(o -> presenter.updateQuantity(item.getId(), item.getQuantityInCart())));

        // The flag is flipped locally before the presenter is called, so the presenter receives
        // the item already in its new state.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(favorite).compose(this.bindToLifecycle()).subscribe(o -> {
            item.setFavorite(!item.isFavorite());
            updateItemView(item);
            presenter.toggleFavorite(item);
        }));

    }

    @Override
    public void attachView(ScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, progress is hidden and the paused scanner is restarted.
        showProgress(false);
        scannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the sheet's click handlers; the redraw in onResume adds them again.
        subscriptions.clear();
        presenter.unsubscribe();
        // Stops camera decoding while the fragment is paused.
        scannerView.pause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            // Code 0 matches the camera permission request made in onViewCreated.
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final View view = getView();
                    if (view != null) {
                        // Once permission is granted, the tap-to-request listener is removed and
                        // the normal help text returns.
                        view.setOnClickListener(null);
                        help.setText(R.string.label_help_text);
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Logs a screen analytics event on every resume.
        Analytics.logFirebaseEvent("экран_СканерШтрихкодовТоваров");

        // Restarts the presenter that onPause unsubscribed.
        presenter.restart();

        // Redraws only while a shown item's sheet is still expanded, which also restores that
        // item's click handlers.
        if (currentItem != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            showItem(currentItem);

        // On Android 6.0 and later, the scanner stays paused without camera permission. Below that
        // version, the permission is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                return;
        }

        scannerView.resume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without camera permission, the help text asks for a tap, and any tap on the view
            // requests permission again. The automatic request fires only on a fresh start, not
            // when the fragment is recreated with saved state.
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                help.setText(R.string.label_help_text_touch_for_permission);
                view.setOnClickListener(v ->
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0));
                if (savedInstanceState == null)
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        }

        // Limits decoding to EAN-8, EAN-13, UPC-A, UPC-E and Code 128, so other symbologies such
        // as QR are not reported.
        scannerView.setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(
                com.google.zxing.BarcodeFormat.EAN_8,
                com.google.zxing.BarcodeFormat.EAN_13,
                com.google.zxing.BarcodeFormat.UPC_A,
                com.google.zxing.BarcodeFormat.UPC_E,
                com.google.zxing.BarcodeFormat.CODE_128
        )));

        // Continuous mode reports every decode to barcodeResult, which pauses the view so that
        // only one code is handled at a time.
        scannerView.decodeContinuous(this);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts hidden until an item is found.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Must be created before any showItem call adds handlers to it.
        subscriptions = new CompositeSubscription();

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the sheet, by tap or by swipe, ends the current item: its handlers are
                // dropped and scanning restarts.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    currentItem = null;
                    subscriptions.clear();
                    scannerView.resume();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public void barcodeResult(final com.journeyapps.barcodescanner.BarcodeResult result) {
        // Pausing first stops further results while the presenter looks up this code.
        scannerView.pause();
        presenter.scanBarcode(result.getText());
    }

}
