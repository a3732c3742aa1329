/*
 * Runs the email-and-password sign-in screen and routes the user through the follow-up screens a
 * login may need. A valid click calls the presenter's login, and the response comes back through
 * onLoggedIn, which either logs in with the returned token or first opens profile editing. The
 * client loaded by token goes to routeAfterLogin, which opens phone confirmation or card creation,
 * or saves the client. Each follow-up screen that returns RESULT_OK triggers another token login,
 * and onAuthComplete closes the activity. The sign-in button is enabled only while both fields
 * look valid.
 */
package com.quarovex.apteka366.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.confirm_phone.ConfirmPhoneActivity;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.api.response.ApiError;
import com.quarovex.apteka366.forgot_password.ForgotPasswordActivity;
import com.quarovex.apteka366.new_card.NewCardActivity;
import com.quarovex.apteka366.profile_edit.ProfileEditActivity;
import com.quarovex.apteka366.register.RegisterActivity;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.LoginResponse;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.ViewUtils;

public class AuthFragment extends BaseTitledFragment implements AuthView, PresenterProvider {

    /**
     * Keys under which the token and phone are put into the intents for the follow-up screens.
     */
    private static final String EXTRA_TOKEN = "extra_token";
    private static final String EXTRA_PHONE = "extra_phone";
    /**
     * Request codes that onActivityResult compares to tell which follow-up screen returned.
     */
    private static final int REQUEST_EDIT_PROFILE = 101;
    private static final int REQUEST_AUTH = 102;
    private static final int REQUEST_AUTH_TOKEN = 103;

    @BindView(R.id.content) ConstraintLayout content;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.email_input) TextInputLayout emailInput;
    @BindView(R.id.password) EditText password;
    @BindView(R.id.password_input) TextInputLayout passwordInput;
    @BindView(R.id.remember_password) TextView rememberPassword;
    @BindView(R.id.sign_in) Button confirm;
    @BindView(R.id.register) TextView register;

    /**
     * Set by attachView when the presenter is built; the click handlers, the retry dialog and
     * onActivityResult dereference it.
     */
    AuthPresenter presenter;

    public static AuthFragment newInstance() {
        return new AuthFragment();
    }

    @Override
    public CharSequence getTitleText(Context context, int toolbarTitleResId) {
        return getString(R.string.title_auth);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth;
    }

    @Override
    public void showProgress(boolean show) {
        toggleProgress(show);
    }

    @Override
    public void showError(Throwable throwable) {
        showProgress(false);
        // When the throwable parses to an ApiError, the server's message is shown in a dialog.
        // Otherwise a retry dialog re-runs login with whatever the fields contain at retry time,
        // not the values from the failed attempt.
        ApiError error = ApiError.parseError(throwable);
        if (error != null) {
            ErrorHandler.showMessageDialog(getActivity(), error);
        } else {
            ErrorHandler.showErrorWithRetry(getActivity(), throwable, () ->
                    presenter.login(email.getText().toString(), password.getText().toString()));
        }
    }

    @Override
    protected void onStatusBarChanged(int statusBarHeight) {
        super.onStatusBarChanged(statusBarHeight);
        // getContext is null once the fragment is detached, and the check skips the layout change
        // in that case.
        if (getContext() != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            // Only the bottom margin changes. A status bar height of zero gives a zero bottom
            // margin, and any other height is reduced by the dpToPx result.
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
                    statusBarHeight != 0 ? statusBarHeight - ViewUtils.dpToPx(0, getContext()) : statusBarHeight);
            content.setLayoutParams(lp);
        }
    }

    @Override
    public void onLoggedIn(LoginResponse response) {
        // An account with a profile goes straight to token login. Without one, profile editing
        // opens first, and its RESULT_OK brings the flow back through onActivityResult.
        if (response.isHasProfile()) {
            presenter.loginWithToken(response.getAuthToken());
        } else {
            Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
            intent.putExtra(EXTRA_TOKEN, response.getAuthToken());
            startActivityForResult(intent, REQUEST_EDIT_PROFILE);
        }
    }

    public void finish() {
        requireActivity().finish();
    }

    @Override
    public void attachView(AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void routeAfterLogin(Client client) {
        // There are three outcomes. An unconfirmed phone opens phone confirmation with the token
        // and phone. A confirmed phone without a card number opens card creation. A confirmed
        // phone with a card saves the client, which on success ends in onAuthComplete. Both
        // screens use REQUEST_AUTH, so either one returning RESULT_OK repeats the token login and
        // reroutes with the freshly loaded client.
        boolean phoneConfirmed = client.isPhoneConfirmed();
        if (phoneConfirmed) {
            if (client.getCardNumber() != null) {
                presenter.saveClient(client);
            } else {
                Intent intent = new Intent(getActivity(), NewCardActivity.class);
                intent.putExtra(EXTRA_TOKEN, client.getAuthToken());
                startActivityForResult(intent, REQUEST_AUTH);
            }
        } else {
            Intent intent = new Intent(getActivity(), ConfirmPhoneActivity.class);
            intent.putExtra(EXTRA_TOKEN, client.getAuthToken());
            intent.putExtra(EXTRA_PHONE, client.getPhone());
            startActivityForResult(intent, REQUEST_AUTH);
        }
    }

    @Override
    public void onAuthComplete(Client client) {
        // Closing the host activity ends a successful sign-in.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each successful return repeats the token login with the token from the last password
        // login. getLoginResponse is null until a password login succeeds in this presenter, so
        // these branches depend on one having completed.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            presenter.loginWithToken(presenter.getLoginResponse().getAuthToken());
        }

        if (requestCode == REQUEST_AUTH && resultCode == Activity.RESULT_OK) {
            presenter.loginWithToken(presenter.getLoginResponse().getAuthToken());
        }

        if (requestCode == REQUEST_AUTH_TOKEN && resultCode == Activity.RESULT_OK) {
            presenter.loginWithToken(presenter.getLoginResponse().getAuthToken());
        }

        // Any non-OK result, for example the user backing out of a follow-up screen, hides the
        // progress that the login turned on.
        if (resultCode != Activity.RESULT_OK) {
            showProgress(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a fixed screen-view event name each time the screen resumes.
        Analytics.logFirebaseEvent("\u044d\u043a\u0440\u0430\u043d_\u0412\u0432\u043e\u0434\u041d\u043e\u043c\u0435\u0440\u0430\u0422\u0435\u043b\u0435\u0444\u043e\u043d\u0430");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the field loses focus while empty, any validation error on its layout is removed,
        // so an untouched field shows no error. The null check covers the field having been
        // cleared by unbind.
        email.addTextChangedListener(new InputErrorWatcher(emailInput));
        email.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && email != null) {
                if (email.getText().toString().length() == 0) {
                    emailInput.setError(null);
                    emailInput.setErrorEnabled(false);
                }
            }
        });

        password.addTextChangedListener(new InputErrorWatcher(passwordInput));
        password.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && password != null) {
                if (password.getText().toString().length() == 0) {
                    passwordInput.setError(null);
                    passwordInput.setErrorEnabled(false);
                }
            }
        });

        // Each click validates the email and then the password. The && stops at the first failure,
        // so the password is checked only when the email passes, and the callbacks move focus to
        // the failing field. The filter drops clicks that fail, and bindToLifecycle ties the
        // stream to the fragment's lifecycle.
        com.jakewharton.rxbinding.view.RxView.clicks(confirm)
                .map(o -> FieldValidator.validateEmail(email, emailInput, () -> email.requestFocus())
                        && FieldValidator.validatePassword(password, passwordInput, () -> password.requestFocus()))
                .filter(result -> result)
                .compose(bindToLifecycle())
                .subscribe(Void -> {
                    Analytics.reportEvent(AnalyticsEvent.SIGN_IN_CLICK);
                    presenter.login(email.getText().toString(), password.getText().toString());
                });

        SpannableStringBuilder builder = new SpannableStringBuilder(getText(R.string.auth_register_text));
        // Bolds from character 20 to the end of the text; for a 35-character text that is
        // characters 20 to 34. The resource text must be at least 20 characters long, or setSpan
        // throws.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 20, builder.length(), 0);
        register.setText(builder);

        com.jakewharton.rxbinding.view.RxView.clicks(register)
                .compose(bindToLifecycle())
                .subscribe(Void -> {
                    Analytics.reportEvent(AnalyticsEvent.REGISTER_CLICK);
                    RegisterActivity.start(getContext());
                    // Registration replaces this screen: the host activity closes after starting
                    // it.
                    finish();
                });
        com.jakewharton.rxbinding.view.RxView.clicks(rememberPassword)
                .compose(bindToLifecycle())
                .subscribe(Void -> {
                    Analytics.reportEvent(AnalyticsEvent.FORGOT_PASSWORD_CLICK);
                    ForgotPasswordActivity.start(getActivity());
                });

        // The filter runs for its side effect. On each change it enables the button and colours it
        // blue only when the password has text and the email matches EMAIL_PATTERN, and greys and
        // disables it otherwise. isPassFieldEmpty is true when the password is non-empty.
        // textChanges emits the current text on subscribe, so empty fields start with the button
        // disabled.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(email)
                .compose(bindToLifecycle())
                .filter(Boolean -> {
                    boolean isPassFieldEmpty = password.getText().toString().length() != 0;
                    boolean emailMatches = FieldValidator.EMAIL_PATTERN.matcher(email.getText()).matches();
                    boolean isActivateButton = isPassFieldEmpty && emailMatches;
                    confirm.setBackground(getResources()
                            .getDrawable(isActivateButton ? R.drawable.bg_button_blue : R.drawable.bg_button_grey));
                    confirm.setEnabled(isActivateButton);
                    return isActivateButton;
                })
                .subscribe();

        // Runs the same check as the email stream, so editing the password also re-evaluates the
        // button.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(password)
                .compose(bindToLifecycle())
                .filter(Boolean -> {
                    boolean isPassFieldEmpty = password.getText().toString().length() != 0;
                    boolean emailMatches = FieldValidator.EMAIL_PATTERN.matcher(email.getText()).matches();
                    boolean isActivateButton = isPassFieldEmpty && emailMatches;
                    confirm.setBackground(getResources()
                            .getDrawable(isActivateButton ? R.drawable.bg_button_blue : R.drawable.bg_button_grey));
                    confirm.setEnabled(isActivateButton);
                    return isActivateButton;
                })
                .subscribe();
    }

    @Override
    public Presenter createPresenter(Context context) {
        DataRepository repository = AppModule.provideRepository(context);
        return new AuthPresenterImpl(this, repository);
    }
}
