/*
 * Profile form that loads the client through ProfileEditPresenter, lets the user edit it, then
 * validates and saves it. Whether arguments exist picks the mode. With arguments (the token flow
 * from ProfileEditActivity) it shows the update button and finishes the activity with RESULT_OK
 * after a save. Without arguments it shows logout and a save menu item and navigates back after a
 * save. onResume subscribes the presenter and loads the profile once per view, onPause
 * unsubscribes it, and the presenter's callbacks fill the form or show errors.
 */
package com.quarovex.apteka366.profile_edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.BasePresenter;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.rx.DatePickerDialogFragment;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.PhoneFormatter;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProfileEditFragment extends BaseTitledFragment implements ProfileEditView, PresenterProvider {

    @BindView(R.id.name)
    protected EditText name;
    @BindView(R.id.name_input)
    protected TextInputLayout nameInput;
    @BindView(R.id.middle_name)
    protected EditText middleName;
    @BindView(R.id.birthday)
    protected EditText birthday;
    @BindView(R.id.gender_group)
    protected RadioGroup genderGroup;
    @BindView(R.id.male)
    protected AppCompatRadioButton male;
    @BindView(R.id.female)
    protected AppCompatRadioButton female;
    @BindView(R.id.phone)
    protected EditText phone;
    @BindView(R.id.phone_input)
    protected TextInputLayout phoneInput;
    @BindView(R.id.email)
    protected EditText email;
    @BindView(R.id.email_input)
    protected TextInputLayout emailInput;
    @BindView(R.id.extra_phone)
    protected EditText extraPhone;
    @BindView(R.id.extra_phone_input)
    protected TextInputLayout extraPhoneInput;
    @BindView(R.id.news_agreement)
    protected CheckBox newsAgreement;
    @BindView(R.id.policy_agreement)
    protected CheckBox policyAgreement;
    @BindView(R.id.policy_agreement_text)
    protected TextView policyAgreemenText;
    @BindView(R.id.logout)
    protected TextView logout;
    @BindView(R.id.update_profile)
    protected Button updateProfile;
    private ProfileEditPresenter presenter;
    /**
     * Set only by the date picker subscription. If no date is picked in this fragment instance, it
     * stays null and sendProfile sends a null birthdate.
     */
    private Calendar birthdate;
    /**
     * Set just before navigating back after a save, so the following onPause skips the cancel
     * analytics event.
     */
    boolean profileSaved = false;
    /**
     * Set once the profile has been shown in the current view, so resuming keeps the user's edits.
     */
    private boolean profileLoaded = false;
    /**
     * Returns null when there are no arguments. Otherwise it returns the stored token, which may
     * itself be null.
     */
    private String getToken() {
        if (getArguments() == null) return null;
        return requireArguments().getString("extra_token");
    }

    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }

    public static ProfileEditFragment newInstanceWithToken(String token) {
        final ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_token", token);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitForm() {

        // Checks stop at the first field that fails: if name passes and phone fails, email is not
        // checked. Each call receives that field's requestFocus as its callback. Middle name and
        // extra phone are never validated.
        boolean check = FieldValidator.validate(name, nameInput, name::requestFocus);
        if (check) check = FieldValidator.validate(phone, phoneInput, phone::requestFocus);
        if (check) check = FieldValidator.validate(email, emailInput, email::requestFocus);

        if (check) {
            // The policy checkbox must be ticked to save. If it is not, a message dialog is shown,
            // bound to the view's lifetime.
            if (policyAgreement.isChecked()) {
                Analytics.reportEvent(AnalyticsEvent.PROFILE_SAVE);
                sendProfile();

            } else DialogObservables.showMessageRes(getActivity(), R.string.message_need_policy_agreement)
                    .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .subscribe();
        }
    }

    private void sendProfile() {
        final String name = this.name.getText().toString();
        final String middleName = this.middleName.getText().toString();
        // Any other checked button, and no selection at all, both send "female".
        final String gender = genderGroup.getCheckedRadioButtonId() == R.id.male ?
                "male" : "female";

        final String phone = this.phone.getText().toString();
        final String extraPhone = this.extraPhone.getText().toString();
        final boolean newsAgreement = this.newsAgreement.isChecked();
        // Milliseconds become whole seconds by integer division, so 1,500,000,000,999 ms gives
        // 1,500,000,000.
        final Long birthdate = this.birthdate == null ? null : this.birthdate.getTimeInMillis() / 1000;
        presenter.saveProfile(name, middleName, gender, phone, extraPhone, birthdate, newsAgreement, getToken());

    }

    @Override
    public CharSequence getTitleText(Context context, int titleId) {
        // The title follows the mode: fill-profile when arguments exist, my-profile otherwise.
        return context.getString(getArguments() != null ? R.string.title_fill_profile : R.string.label_my_profile);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_edit;
    }

    @Override
    public void showProgress(boolean progress) {
        toggleProgress(progress);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showSaveError(Throwable throwable) {
        showProgress(false);
        // Retry calls sendProfile directly. It reads the current field values but skips validation
        // and the policy check.
        ErrorHandler.showErrorWithRetry(getActivity(), throwable, this::sendProfile);
    }

    @Override
    public void showProfile(Client client) {
        // A null client is ignored, and the progress state is left as it is.
        if (client != null) {
            profileLoaded = true;
            showProgress(false);
            name.setText(client.getFirstName());
            middleName.setText(client.getMiddleName());
            phone.setText(PhoneFormatter.format(client.getPhone()));
            // A null extra phone leaves whatever text the field already holds.
            if (client.getExtraPhone() != null)
                extraPhone.setText(PhoneFormatter.format(client.getExtraPhone()));
            // A confirmed phone number cannot be edited.
            phone.setEnabled(!client.isPhoneConfirmed());
            email.setText(client.getEmail());
            newsAgreement.setChecked(client.isNewsAgreement());
            if (client.getBirthdateTimestamp() != null) {
                // The timestamp is in seconds and is shown as dd.MM.yyyy in UTC, so the day does
                // not change with the device time zone. The picker path shows dates in a different
                // format, dd MMMM yyyy.
                final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", new Locale("ru", "RU"));
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                birthday.setText(format.format(client.getBirthdateTimestamp() * 1000L));
                Calendar.getInstance().setTime(new Date(client.getBirthdateTimestamp() * 1000L));
            }
            if (client.getGender() != null) {
                // A gender other than "male" or "female" unchecks both buttons.
                male.setChecked(client.getGender().equals("male"));
                female.setChecked(client.getGender().equals("female"));
            }
        }
    }

    @Override
    public void showLoadError(Throwable throwable) {
        showProgress(false);
        // Retry loads the profile again with the same token.
        ErrorHandler.showErrorWithRetry(getActivity(), throwable, () -> presenter.loadProfile(getToken()));
    }

    @Override
    public void attachView(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProfileSaved() {
        if (getArguments() != null) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        } else {
            // profileSaved is set before navigateBack, so the onPause that follows does not report
            // a cancel.
            ViewUtils.hideKeyboard(requireActivity());
            profileSaved = true;
            navigateBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save menu item exists only in the no-arguments mode, where the update button is
        // hidden.
        if (getArguments() == null)
            setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            submitForm();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause before a save reports a cancel, including when the app simply goes to the
        // background.
        if (!profileSaved) {
            Analytics.reportEvent(AnalyticsEvent.PROFILE_EDIT_CANCEL);
        }
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen("экран_ЛичныйКабинет");
        presenter.subscribe();
        // The profile is loaded until it has been shown in this view, so unsaved edits are kept.
        if (!profileLoaded)
            presenter.loadProfile(getToken());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for each new view, so onResume loads the profile into the new widgets.
        profileLoaded = false;
        if (getArguments() == null) {
            logout.setVisibility(View.VISIBLE);
            updateProfile.setVisibility(View.GONE);
        }
        else {
            logout.setVisibility(View.GONE);
            updateProfile.setVisibility(View.VISIBLE);
        }
        // Tapping logout opens a confirmation dialog. TrueFilter lets only a true choice through,
        // and only that calls signOut. Both subscriptions end with the fragment's lifecycle.
        com.jakewharton.rxbinding.view.RxView.clicks(logout)
                .compose(bindToLifecycle())
                .subscribe((o) -> DialogObservables.showChoiceDialog(getActivity(),
                        getString(R.string.message_sign_out),
                        R.string.button_sign_out,
                        R.string.button_cancel)
                        .compose(bindToLifecycle())
                        .filter(TrueFilter.INSTANCE)
                        .subscribe(ll -> {
                            presenter.signOut();
                        }));

        com.jakewharton.rxbinding.view.RxView.clicks(updateProfile)
                .compose(bindToLifecycle())
                .subscribe(click -> submitForm());

        // The clickable agreement text opens WebActivity with argument 0.
        ViewUtils.setClickableText(policyAgreemenText, R.string.label_agreement_fill_profile, (v -> WebActivity.start(getActivity(), 0)));

        // Error watchers are attached to name and email only. Phone has none.
        name.addTextChangedListener(new InputErrorWatcher(nameInput));
        email.addTextChangedListener(new InputErrorWatcher(emailInput));

        // The picker opens when the birthday field gains focus or is clicked. A dialog already
        // showing under the same tag in the platform FragmentManager is reused, so repeated events
        // do not stack dialogs. flatMap then emits each date from that dialog's subject.
        com.jakewharton.rxbinding.view.RxView.focusChanges(birthday)
                .filter(Boolean::valueOf)
                .mergeWith(com.jakewharton.rxbinding.view.RxView.clicks(birthday).map(click -> true))
                .flatMap(click -> {
                    DatePickerDialogFragment picker = (DatePickerDialogFragment) getActivity().getFragmentManager().findFragmentByTag("DatePickerDialogFragment");
                    if (picker == null) {
                        // The picker starts from the text currently in the birthday field.
                        picker = DatePickerDialogFragment.newInstance(birthday.getText().toString(), true);
                        picker.show(getActivity().getFragmentManager(), "DatePickerDialogFragment");
                    }
                    return picker.getDateSubject();
                })
                .compose(bindToLifecycle())
                .subscribe(date -> {
                    // The chosen calendar is kept for sendProfile. Moving focus to the gender
                    // group takes focus off the birthday field, so focusing it again emits a new
                    // focus event.
                    birthdate = date;
                    SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", new Locale("ru", "RU"));
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    birthday.setText(format.format(date.getTime()));
                    genderGroup.requestFocus();
                });

    }


    @Override
    public BasePresenter createPresenter(Context context) {
        // The presenter gets this fragment as its view, plus the repository and config from
        // AppModule.
        return new ProfileEditPresenterImpl(this, AppModule.provideRepository(context), AppModule.provideConfig(context));
    }
}
