/*
 * Renders a client's bonus card: on each resume the presenter reloads the profile, and showClient
 * draws the card number as a barcode bitmap, sets the state label and circle colour, and fills the
 * bonus, inactive-bonus and expiring-bonus rows. Load failures come back through showError, which
 * offers a retry that restarts the presenter. The last shown Client is kept so the wallet button
 * can hand it to GooglePayHelper. The terms link reports an analytics event before opening a web
 * page, and onPause stops the presenter's pending work.
 */
package com.quarovex.apteka366.bonus_card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.ui.CircleView;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.GooglePayHelper;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the client's bonus card as a barcode together with its state and bonus balances. The
 * presenter is created through createPresenter and registers itself via attachView.
 */
public class BonusCardFragment extends BaseTitledFragment implements BonusCardView, PresenterProvider {

    @BindView(R.id.barcode)
    ImageView barcodeImageView;
    @BindView(R.id.barcode_text)
    TextView tvBarcode;
    @BindView(R.id.add_to_google_pay)
    TextView addToGP;
    @BindView(R.id.card_state_layout)
    LinearLayout cardStateLayout;
    @BindView(R.id.circle)
    CircleView circle;
    @BindView(R.id.card_state)
    TextView cardState;
    @BindView(R.id.bonuses_layout)
    LinearLayout bonusesLayout;
    @BindView(R.id.bonuses)
    TextView bonuses;
    @BindView(R.id.inactive_bonuses_layout)
    LinearLayout inactiveBonusesLayout;
    @BindView(R.id.inactive_bonuses)
    TextView inactiveBonuses;
    @BindView(R.id.expire_bonuses_layout)
    LinearLayout expireBonusesLayout;
    @BindView(R.id.expire_bonuses)
    TextView expireBonuses;
    @BindView(R.id.terms)
    TextView terms;

    /**
     * Must be set before onResume runs, since onPause, onResume and the error retry all call it
     * directly.
     */
    BonusCardPresenter presenter;
    /**
     * Null until the first successful load; each later showClient replaces it, and onAddClick
     * reads it.
     */
    Client client;

    public static BonusCardFragment newInstance() {
        return new BonusCardFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bonus_card;
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return getString(R.string.title_bonus_card);
    }

    @Override
    public void showLoading(boolean isLoading) {
        // showClient also turns the progress off itself, so a successful load hides it without a
        // separate showLoading(false).
        toggleProgress(isLoading);
    }

    @Override
    public void attachView(BonusCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable t) {
        // The retry callback runs presenter.restart(), which shows loading again and starts a new
        // profile load.
        ErrorHandler.showErrorWithRetry(getActivity(), t, () -> presenter.restart());
    }

    @Override
    public void showClient(Client client) {
        this.client = client;
        toggleProgress(false);
        // Checked on every showClient, so a change in the installed packages shows up on the next
        // reload.
        addToGP.setVisibility(isWalletInstalled() ? View.VISIBLE : View.GONE);
        BarcodeFormat barcodeFormat = BarcodeFormat.UPC_A; // this would also be UPC A for 12 digits
        // Only lengths 8 and 13 change the format; every other length, 12 included, falls to the
        // default branch, writes the log line and keeps UPC-A.
        switch (client.getCardNumber().length()) {
            case 8:
                barcodeFormat = BarcodeFormat.EAN_8;
                break;
            case 13:
                barcodeFormat = BarcodeFormat.EAN_13;
                break;
            default:
                Log.d("DEBUG_TAG", "Invalid barcode length");
        }

        try {
            // A WriterException is caught below and printed, leaving the previous barcode and
            // number text on screen. A null bitmap, for example when a 10-digit number is rejected
            // for UPC-A, is still passed to the ImageView, and the number text is still updated.
            Bitmap bitmap = encodeBarcode(
                    client.getCardNumber(),
                    barcodeFormat,
                    ViewUtils.dpToPx(285, getActivity()),
                    ViewUtils.dpToPx(100, getActivity())
            );
            barcodeImageView.setImageBitmap(bitmap);
            tvBarcode.setText(client.getCardNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A blocked card gets the first label and colour, and any other card gets the second pair.
        cardState.setText(client.isBlocked() ? "Заблокирована" : "Активна");
        circle.setCircleColor(Color.parseColor(client.isBlocked() ? "#F80072" : "#AFD143"));

        // Whole values drop the fraction: 150.0 shows as "150" and 150.5 as "150.5". Comparing
        // with floor detects a whole value, and intValue is used only in that case.
        double value = client.getBonuses();
        double valDown = Math.floor(client.getBonuses());
        bonuses.setText(value == valDown ? String.valueOf(client.getBonuses().intValue()) : value + "");

        // Inactive bonuses use the same whole-number formatting, and the text view is hidden when
        // the value is null.
        if (client.getBonusesInactive() != null) {
            inactiveBonuses.setVisibility(View.VISIBLE);
            value = client.getBonusesInactive();
            valDown = Math.floor(client.getBonusesInactive());
            inactiveBonuses.setText(value == valDown ? String.valueOf(client.getBonusesInactive().intValue()) : value + "");
        } else {
            inactiveBonuses.setVisibility(View.GONE);
        }

        // The row is hidden when nothing is expiring, whether the value is null or exactly 0, so
        // getDateExpire is read only in the other branch.
        if (client.getBonusesExpire() == null || client.getBonusesExpire() == 0) {
            expireBonusesLayout.setVisibility(View.GONE);
        } else {
            // getDateExpire is treated as seconds and multiplied by 1000 to get the milliseconds
            // SimpleDateFormat expects. It is formatted in the device's default time zone, and
            // Locale.ROOT keeps the digits independent of the user's locale.
            String dateExpire = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)
                    .format(client.getDateExpire() * 1000L);

            // For example, 25.0 renders as "25 бонусов" with the date on a second line, while 25.5
            // keeps "25.5".
            value = client.getBonusesExpire();
            valDown = Math.floor(client.getBonusesExpire());
            expireBonuses.setText(value == valDown ?
                    String.format("%s бонусов\n%s", client.getBonusesExpire().intValue(), dateExpire):
                    String.format("%s бонусов\n%s", client.getBonusesExpire(), dateExpire));
            expireBonusesLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.add_to_google_pay)
    protected void onAddClick() {
        // Clicks before the first successful load, while client is still null, do nothing.
        if (client != null) GooglePayHelper.saveLoyaltyCard(getActivity(), client, 42);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's subscriptions drops any in-flight profile load, so showClient
        // or showError is not delivered while the screen is paused.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart() starts a fresh load here, so every resume reloads the profile. The error retry
        // in showError relies on the same call.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click stream is composed with the base fragment's bindToLifecycle, so it ends with
        // the fragment lifecycle. Each tap reports the analytics event first and then opens
        // WebActivity.
        RxView.clicks(terms).compose(bindToLifecycle()).subscribe(v -> {
            Analytics.reportEvent(AnalyticsEvent.BONUS_CARD_TERMS);
            WebActivity.start(getActivity(), 4);
        });
    }

    /**
     * Asks ZXing for a BitMatrix of the requested size and paints set modules black and all others
     * white. Returns null for null contents or when the writer rejects them with
     * IllegalArgumentException, such as letters in an EAN-13 number; a WriterException propagates
     * to the caller.
     */
    private Bitmap encodeBarcode(String contents, BarcodeFormat format, int img_width, int img_height) throws com.google.zxing.WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null unless a character above Latin-1 is present, so a numeric card number
        // such as "12345678" is encoded with the writer's default character set.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // The bitmap takes its size from the matrix, not from the requested size, because the
        // writer may widen the matrix to fit the code.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row at index y*width+x, which matches the stride of width
            // passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private boolean isWalletInstalled() {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is the only path that returns false.
        PackageManager pm = getActivity().getPackageManager();
        boolean isWalletInstalled;
        try {
            pm.getPackageInfo(
                    "com.google.android.apps.walletnfcrel",
                    PackageManager.GET_ACTIVITIES);
            isWalletInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isWalletInstalled = false;
        }
        return isWalletInstalled;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        // Any character beyond Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            // Characters up to 0xFF fit in ISO-8859-1. The first character above that returns
            // UTF-8 at once, and an all-Latin-1 string returns null.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Building the presenter calls attachView on this fragment, so the presenter field is
        // filled before this method returns.
        return new BonusCardPresenterImpl(this, AppModule.provideRepository(context));
    }
}
