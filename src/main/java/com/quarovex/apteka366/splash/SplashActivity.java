/*
 * Greets the user on the splash screen, records app-open analytics, and leaves the choice of the
 * next screen to SplashPresenterImpl. onCreate builds the presenter and starts its loads, then
 * logs where the launch came from and how many days have passed since install. The presenter calls
 * back into showClient, showError, openWelcome or openNavigation. The next screen gets the
 * splash's own launch intent, so extras and data pass through.
 */
package com.quarovex.apteka366.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.welcome.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SplashActivity extends BaseStatusBarActivity implements SplashView {

    TextView greetingText;
    TextView welcomeText;

    private SplashPresenterImpl presenter;

    /**
     * Left empty because the activity already holds the presenter from its constructor.
     */
    @Override
    public void attachView(SplashPresenter presenter) {
    }

    /**
     * No loading indicator is shown; the call from the presenter has no visible effect.
     */
    @Override
    public void showLoading(boolean loading) {
    }

    /**
     * Each threshold overwrites the previous one, so the last band passed wins. For example, hour
     * 14 passes the 0, 6 and 12 checks but fails 18, giving the day greeting.
     */
    private String buildGreeting(String name) {
        String result = "";
        // "HH" in the ROOT locale yields a 24-hour value with ASCII digits, so parseInt always
        // sees 0–23.
        SimpleDateFormat formatter = new SimpleDateFormat("HH", Locale.ROOT);
        Date dateObject = Calendar.getInstance().getTime();
        int hour = Integer.parseInt(formatter.format(dateObject));
        if (hour >= 0) {
            result = getString(R.string.splash_greeting_night, name);
        }
        if (hour >= 6) {
            result = getString(R.string.splash_greeting_morning, name);
        }
        if (hour >= 12) {
            result = getString(R.string.splash_greeting_day, name);
        }
        if (hour >= 18) {
            result = getString(R.string.splash_greeting_evening, name);
        }
        return result;
    }

    @Override
    public void showClient(Client client) {
        String name = "";
        if (client != null) {
            // The leading ", " lets the greeting format insert the name directly; a null client or
            // an empty first name gives "", so the greeting has no name.
            name = !TextUtils.isEmpty(client.getFirstName()) ? ", " + client.getFirstName() : "";
        }
        String greeting = buildGreeting(name);
        greetingText.setText(greeting);
        welcomeText.setText(getResources().getText(R.string.welcome_text));
    }

    @Override
    public void openWelcome() {
        // Reuses the launching intent, so push or deep-link data reach the next screen. finish
        // drops the splash from the back stack.
        startActivity(getIntent().setClass(this, WelcomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void openNavigation() {
        startActivity(getIntent().setClass(this, NavigationActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        greetingText = findViewById(R.id.greeting_text);
        welcomeText = findViewById(R.id.welcome_text);

        presenter = new SplashPresenterImpl(this, AppModule.provideRepository(this),
                AppModule.provideAppPrefs(this));

        // restart() starts the loading here, so the presenter must exist before the analytics below
        // run.
        presenter.restart();

        // Stays "Direct" when the intent has neither a msg_id extra nor data. A data URI without a
        // source parameter gives "None".
        String source = "Direct";
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            long firstInstallTime = pInfo.firstInstallTime;
            // Whole days, truncated by integer division. For example, an install 36 hours ago
            // gives 129,600,000 / 86,400,000 = 1.
            long days = (new Date().getTime() - firstInstallTime) / (1000 * 60 * 60 * 24);
            Intent intent = getIntent();
            if (intent.hasExtra("msg_id")) {
                // Notification
                source = "Push Notification";
            } else {
                Uri links = intent.getData();
                if (links != null) {
                    // Deep-/Dynamic Link
                    source = links.getQueryParameter("source");
                    if (TextUtils.isEmpty(source)) {
                        source = "None";
                    }
                }
            }
            AnalyticsEvents.logAppOpen(source, days);

            SimpleDateFormat formatter
                    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("ru", "RU"));
            AnalyticsEvents.setInstallDate(formatter.format(firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, neither the app-open event nor the install date is
            // sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending presenter load so no callback reaches a destroyed activity.
        presenter.unsubscribe();
    }

    @Override
    public void showError(String message, boolean available) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        // available means some data was already loaded. The user may then continue without a fresh
        // load; without data the only choices are retry or exit. setCancelable(false) forces one
        // of the two buttons.
        if (available) {
            builder.setMessage(R.string.error_init_with_data)
                    .setPositiveButton(R.string.button_retry_again, (dialog, which) -> presenter.checkData())
                    .setNegativeButton(R.string.button_continue, (dialog, which) -> presenter.openNextScreen());
        } else {
            builder.setMessage(R.string.error_init_without_data)
                    .setPositiveButton(R.string.button_retry_again, (dialog, which) -> presenter.checkData())
                    .setNegativeButton(R.string.label_exit, (dialog, which) -> finish());
        }
        builder.setCancelable(false);
        builder.show();
    }

}
