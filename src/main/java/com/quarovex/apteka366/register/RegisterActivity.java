/*
 * Field validation, the register request and the success handling are chained as one Rx stream on
 * the register button's clicks, bound to the activity's lifecycle. Valid clicks disable the button
 * and send the form values to the repository, which is obtained anew on each click.
 */
package com.quarovex.apteka366.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registration form sent to auth/register; once the client exists, the login screen opens again
 * so the client signs in with the new e-mail and password.
 */
public class RegisterActivity extends BaseStatusBarActivity {

    /**
     * Needs no extras; the form always starts empty.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        getLayoutInflater().inflate(R.layout.activity_register, findViewById(R.id.contentFrame));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_register);

        EditText email = findViewById(R.id.email);
        TextInputLayout emailInput = findViewById(R.id.email_input);
        EditText phone = findViewById(R.id.phone);
        TextInputLayout phoneInput = findViewById(R.id.phone_input);
        EditText fio = findViewById(R.id.fio);
        TextInputLayout fioInput = findViewById(R.id.fio_input);
        // The password is sent exactly as typed, unlike the e-mail and name, which are trimmed.
        EditText password = findViewById(R.id.password);
        TextInputLayout passwordInput = findViewById(R.id.password_input);
        // The checked male button sends male; any other state, including no selection, sends
        // female.
        RadioGroup genderGroup = findViewById(R.id.gender_group);
        CheckBox newsAgreement = findViewById(R.id.news_agreement);
        View register = findViewById(R.id.register);

        // The phone is formatted while it is typed, and the submitted value goes through
        // PhoneFormatter.format rather than being sent as raw text.
        phone.addTextChangedListener(new PhoneFormatter());
        email.addTextChangedListener(new InputErrorWatcher(emailInput));
        phone.addTextChangedListener(new InputErrorWatcher(phoneInput));
        fio.addTextChangedListener(new InputErrorWatcher(fioInput));
        password.addTextChangedListener(new InputErrorWatcher(passwordInput));

        // Fields are checked in order and checking stops at the first invalid one; the button stays
        // disabled while a request runs, so one tap registers once.
        RxView.clicks(register)
                .filter(click -> FieldValidator.validateEmail(email, emailInput, email::requestFocus)
                        && FieldValidator.validatePhone(phone, phoneInput, phone::requestFocus)
                        && FieldValidator.validateName(fio, fioInput, fio::requestFocus)
                        && FieldValidator.validatePassword(password, passwordInput, password::requestFocus))
                .doOnNext(click -> register.setEnabled(false))
                .flatMap(click -> AppModule.provideRepository(this).register(email.getText().toString().trim(),
                        PhoneFormatter.format(phone.getText().toString()), fio.getText().toString().trim(),
                        genderGroup.getCheckedRadioButtonId() == R.id.male ? "male" : "female",
                        password.getText().toString(), newsAgreement.isChecked())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> {
                            // Re-enabling on failure lets the user correct the form and tap again;
                            // on success the button stays disabled because the screen closes.
                            register.setEnabled(true);
                            // After the dialog, the error is replaced by an empty stream so the
                            // click subscription is not ended.
                            ErrorHandler.showErrorDialog(this, e);
                        })
                        .onErrorResumeNext(Observable.empty()))
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    // Calling finish() after starting the login screen removes this form from the
                    // back stack, so back does not return to it.
                    AuthActivity.start(this);
                    finish();
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back and leaves the form without registering.
        onBackPressed();
        return true;
    }
}
