/*
 * Puts the toolbar into the shared container layout, then sets up two Rx chains bound to the
 * activity's lifecycle: one asks for a code to be sent, the other checks the entered code. Both
 * run the repository call on the io scheduler and come back to the main thread before they touch
 * views or show dialogs.
 */
package com.quarovex.apteka366.confirm_phone;

import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.ui.VerificationEditText;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import widgets.verification.listener.OnVerificationCodeChangedListener;

/**
 * Confirms the client's phone (extra_phone) with the SMS code, on behalf of the client signed in
 * with extra_token: the code is sent on opening and on each resend tap, and a completed code is
 * checked; a right one ends the screen with RESULT_OK, a wrong one is cleared for another try.
 */
public class ConfirmPhoneActivity extends BaseStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        // activity_confirm_phone is inflated into the contentFrame that container_activity
        // provides, so the views looked up below exist only after this line.
        getLayoutInflater().inflate(R.layout.activity_confirm_phone, findViewById(R.id.contentFrame));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_confirm_phone);

        // Both extras are read once, and a missing extra stays null and is passed to the
        // repository as it is.
        String token = getIntent().getStringExtra("extra_token");
        String phone = getIntent().getStringExtra("extra_phone");
        DataRepository repository = AppModule.provideRepository(this);
        ((TextView) findViewById(R.id.label)).setText(getString(R.string.format_code_sent, PhoneFormatter.format(phone)));

        // startWith(null) makes one send right away on opening, and each resend tap after that
        // makes another. first() takes a single emission per send. onErrorResumeNext turns a
        // failed send into an empty stream after its dialog, so one failure does not end the click
        // stream and later taps still work.
        RxView.clicks(findViewById(R.id.resend))
                .startWith((Void) null)
                .flatMap(click -> repository.authenticate(phone, false, token).first()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> ErrorHandler.showErrorDialog(this, e))
                        .onErrorResumeNext(Observable.empty()))
                .compose(bindToLifecycle())
                .subscribe();

        VerificationEditText code = findViewById(R.id.code);
        code.setOnVerificationCodeChangedListener(new OnVerificationCodeChangedListener() {
            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onCodeCompleted(CharSequence s) {
                // Each completed code starts its own check. Binding to the lifecycle unsubscribes
                // it once the screen goes away, so a late result does not touch the views.
                repository.confirmPhone(phone, s.toString(), token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(client -> {
                            // RESULT_OK is the only result set here; the emitted client is not
                            // passed back.
                            setResult(RESULT_OK);
                            finish();
                        }, e -> {
                            // Clearing the code lets the user type it again, and completing it
                            // runs a new check.
                            code.setText(null);
                            ErrorHandler.showErrorDialog(ConfirmPhoneActivity.this, e);
                        });
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up works like back, so the caller gets the default canceled result.
        onBackPressed();
        return true;
    }
}
