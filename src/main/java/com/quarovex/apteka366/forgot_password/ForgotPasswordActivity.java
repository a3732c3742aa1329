/*
 * A single label and input field are reused for every step; the step counter and the session
 * string returned by the server are the only state kept between taps. Each tap on Continue is
 * validated and turned into the request for the current step. On success the activity either
 * advances the step and reconfigures the field, or after the last step shows a confirmation and
 * closes. A failure shows a dialog and leaves the step unchanged, so the same value can be sent
 * again.
 */
package com.quarovex.apteka366.forgot_password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Session;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Password reset in three steps on one field: the e-mail gets a code (auth/forgot), the code
 * confirms the reset session (auth/forgot/confirm), and the confirmed session sets the new password
 * (auth/password). The login screen beneath is shown again afterwards.
 */
public class ForgotPasswordActivity extends BaseStatusBarActivity {

    private static final int STEP_EMAIL = 0;
    private static final int STEP_CODE = 1;
    private static final int STEP_PASSWORD = 2;

    /**
     * Read at click time by both the validator and the request choice, and only ever increased,
     * from STEP_EMAIL to STEP_PASSWORD.
     */
    private int step = STEP_EMAIL;
    /**
     * Null until the e-mail step succeeds; each later request sends the value stored by the step
     * before it.
     */
    private String session;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgotPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        getLayoutInflater().inflate(R.layout.activity_forgot_password, findViewById(R.id.contentFrame));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_forgot_password);

        TextView label = findViewById(R.id.label);
        EditText field = findViewById(R.id.field);
        TextInputLayout fieldInput = findViewById(R.id.field_input);
        field.addTextChangedListener(new InputErrorWatcher(fieldInput));
        DataRepository repository = AppModule.provideRepository(this);

        // The e-mail step checks the address format, and the later steps check only that the field
        // is not empty; a failing tap is dropped here and focus returns to the field.
        RxView.clicks(findViewById(R.id.button_continue))
                .filter(click -> step == STEP_EMAIL
                        ? FieldValidator.validateEmail(field, fieldInput, field::requestFocus)
                        : FieldValidator.validateRequired(field, fieldInput, field::requestFocus))
                .flatMap(click -> {
                    String value = field.getText().toString().trim();
                    Observable<?> request = step == STEP_EMAIL ? repository.getSession(value)
                            : step == STEP_CODE ? repository.createSession(value, session)
                            : repository.login(value, session);
                    // first() limits each tap to one result, and the error handler replaces a
                    // failure with an empty stream so the outer click subscription keeps running
                    // for the next tap.
                    return request.first()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e -> ErrorHandler.showErrorDialog(this, e))
                            .onErrorResumeNext(Observable.empty());
                })
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // The last step changes no state; the activity finishes only once the message
                    // dialog is closed.
                    if (step == STEP_PASSWORD) {
                        DialogObservables.showMessageRes(this, R.string.message_password_changed)
                                .subscribe(closed -> finish());
                        return;
                    }
                    // The response of the first two steps is cast to Session, and its session
                    // value replaces the stored one.
                    session = ((Session) result).getSession();
                    // Moving from 0 to 1 switches to the code label and a numeric keyboard; moving
                    // from 1 to 2 switches to the new-password label and hidden text input.
                    step++;
                    label.setText(step == STEP_CODE ? R.string.label_forgot_code : R.string.label_forgot_new_password);
                    // Clearing the field keeps the previous step's value from being submitted as
                    // the next one.
                    field.setText(null);
                    field.setInputType(step == STEP_CODE ? InputType.TYPE_CLASS_NUMBER
                            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
