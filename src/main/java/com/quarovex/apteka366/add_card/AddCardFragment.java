/*
 * Screen that binds a card to a client by card number and birthday. newInstance stores whether the
 * card field is shown and an access token; createPresenter passes the token to
 * AddCardPresenterImpl, which attaches itself through attachView. Each resume loads the client,
 * and showClient pre-fills the birthday. The user can also pick a birthday in a date dialog or
 * scan the number with ScanCardActivity. The bind button sends the number and the birthday in
 * epoch seconds, and the presenter answers through showProgress, onBindSuccess or showError.
 */
package com.quarovex.apteka366.add_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.api.response.ApiError;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.rx.DatePickerDialogFragment;
import com.quarovex.apteka366.scan_card.ScanCardActivity;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AddCardFragment extends BaseTitledFragment implements PresenterProvider, AddCardView {

  @BindView(R.id.button_bind)
  Button buttonBind;
  @BindView(R.id.card)
  EditText card;
  @BindView(R.id.birthday)
  EditText birthday;
  @BindView(R.id.card_input)
  TextInputLayout cardInput;
  @BindView(R.id.birthday_input)
  TextInputLayout birthdayInput;
  @BindView(R.id.label_bind_card)
  TextView labelBindCard;
  @BindView(R.id.content)
  ConstraintLayout content;
  @BindView(R.id.scan)
  ImageView scan;

  /**
   * Set through attachView while createPresenter builds AddCardPresenterImpl; the resume, retry
   * and bind paths all call through it.
   */
  AddCardPresenter presenter;

  /**
   * Stays null until showClient, the date dialog or saved state sets it; the retry path checks for
   * null to choose between reloading and rebinding.
   */
  private Calendar birthdayCalendar;

  /**
   * With cardOwner true, the screen shows the scan icon and card field and uses the bind-card
   * texts; with false it hides both and uses the new-card texts. createPresenter later reads the
   * token.
   */
  public static AddCardFragment newInstance(boolean cardOwner, String accessToken) {
    final AddCardFragment fragment = new AddCardFragment();
    final Bundle bundle = new Bundle();
    bundle.putBoolean("extra_card", cardOwner);
    bundle.putString("extra_token", accessToken);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public CharSequence getTitleText(Context context, int titleStyle) {
    return getString(R.string.title_number_card);
  }

  @Override
  public void onBindSuccess() {
    // RESULT_OK reports the successful bind to the activity that launched this screen, and then
    // the host activity closes.
    requireActivity().setResult(Activity.RESULT_OK);
    requireActivity().finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_add_card;
  }

  @Override
  public void showProgress(boolean inProgress) {
    toggleProgress(inProgress);
  }

  @Override
  public void showError(Throwable exception) {
    // A non-null ApiError goes to a plain message dialog; any other failure gets the retry dialog.
    ApiError error = ApiError.parseError(exception);
    if (error != null) {
      ErrorHandler.showMessageDialog(getActivity(), error);
    } else {
      // Retry repeats the bind with the current text once a birthday is known; otherwise it reloads
      // the client.
      ErrorHandler.showErrorWithRetry(getActivity(), exception, () -> {
        if (birthdayCalendar == null) {
          presenter.restart();
        } else {
          presenter.bindCard(card.getText().toString(), birthdayCalendar.getTimeInMillis() / 1000);
        }
      });
    }
  }

  @Override
  public void attachView(AddCardPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void showClient(Client client) {
    // The birthday is filled only when the field is bound and the timestamp is present and
    // positive; a null or zero timestamp leaves the field and the button as they were.
    if (birthday != null && client.getBirthdateTimestamp() != null && client.getBirthdateTimestamp() > 0) {
      // The timestamp is in seconds, hence the times 1000, and formatting in UTC keeps the
      // calendar day; for example, 631152000 shows as 01.01.1990 in any device zone.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", new Locale("ru", "RU"));
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      birthday.setText(simpleDateFormat.format(client.getBirthdateTimestamp() * 1000L));
      // Calendar.getInstance uses the device zone, but only its millisecond value is read later,
      // so the zone does not change what bindCard sends.
      birthdayCalendar = Calendar.getInstance();
      birthdayCalendar.setTime(new Date(client.getBirthdateTimestamp() * 1000L));

      buttonBind.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
      buttonBind.setEnabled(true);
    }
  }

  @Override
  protected void onStatusBarChanged(int height) {
    super.onStatusBarChanged(height);

    // dpToPx needs a context, which is absent while the fragment is detached.
    if (getContext() != null) {
      // A zero height keeps the existing bottom margin; any other height, for example 48 px,
      // becomes 48 plus 86dp converted to this display's pixels.
      ViewGroup.MarginLayoutParams paramsDayChecker = (ViewGroup.MarginLayoutParams) content.getLayoutParams();

      // keep the content above the bottom inset plus 86dp
      paramsDayChecker.setMargins(
              paramsDayChecker.leftMargin,
              paramsDayChecker.topMargin,
              paramsDayChecker.rightMargin,
              height == 0 ? paramsDayChecker.bottomMargin
                      : height + ViewUtils.dpToPx(86.0F, getContext()));

      content.setLayoutParams(paramsDayChecker);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 102 is the result code returned by ScanCardActivity
    if (resultCode == 102) {
      card.setText(String.valueOf(data.getStringExtra("card_number")));
      // The cursor is placed after the last character, so further typing appends.
      card.setSelection(card.getText().length());
    }

  }

  @Override
  public void onResume(){
    super.onResume();
    Analytics.logFirebaseEvent("экран_АктивацияКарты");
    // restart() reloads the client, so the birthday is fetched again on every resume.
    presenter.restart();
  }
  @OnClick(R.id.scan)
  public void onScanClick() {
    // The launch uses request code 102, but onActivityResult tests the result code rather than
    // this request code.
    startActivityForResult(new Intent(getActivity(), ScanCardActivity.class), 102);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Restores the birthday saved by onSaveInstanceState, so the retry and bind paths still find a
    // date after the fragment is recreated.
    if (savedInstanceState != null && savedInstanceState.containsKey("birthday_millis")) {
      birthdayCalendar = Calendar.getInstance();
      birthdayCalendar.setTimeInMillis(savedInstanceState.getLong("birthday_millis"));
    }

    Bundle bundle = getArguments();

    if (bundle != null) {
      // Each view reads the same extra_card flag, which is false when absent; a null arguments
      // bundle leaves the layout's defaults.
      scan.setVisibility(bundle.getBoolean("extra_card") ? View.VISIBLE : View.GONE);
      cardInput.setVisibility(bundle.getBoolean("extra_card") ? View.VISIBLE : View.GONE);
      labelBindCard.setText(getString(bundle.getBoolean("extra_card") ?
              R.string.label_bind_card : R.string.label_bind_new_card));
      buttonBind.setText(getString(bundle.getBoolean("extra_card") ?
              R.string.button_bind_card : R.string.button_bind_new_card));
    }
    // The date dialog opens when the birthday field gains focus or is clicked; focus losses are
    // filtered out, and clicks are mapped to the same true event.
    com.jakewharton.rxbinding.view.RxView.focusChanges(birthday)
            .filter(Boolean::valueOf)
            .mergeWith(com.jakewharton.rxbinding.view.RxView.clicks(birthday)
                    .map(event -> true))
            .flatMap(event -> {
              // Looking up the tag first reuses a dialog that is already shown, so a focus change
              // and a click arriving together do not stack two dialogs; either way, the stream
              // continues with that dialog's date subject.
              DatePickerDialogFragment datePickerDialogFragment = (DatePickerDialogFragment) getActivity()
                      .getFragmentManager().findFragmentByTag("DatePickerDialogFragment");
              if (datePickerDialogFragment == null) {
                datePickerDialogFragment = DatePickerDialogFragment.newInstance(birthday.getText().toString(), true);
                datePickerDialogFragment.show(getActivity().getFragmentManager(), "DatePickerDialogFragment");
              }
              return datePickerDialogFragment.getDateSubject();
            })
            .compose(this.bindToLifecycle())
            .subscribe(date -> {
              // The picked date is stored before formatting so bindCard later sends its epoch
              // seconds; the field shows day, month name and year in Russian, a different pattern
              // from the dd.MM.yyyy text set by showClient.
              this.birthdayCalendar = date;
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("ru", "RU"));
              simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
              birthday.setText(simpleDateFormat.format(date.getTime()));

              // Enabling needs birthday text and, when the card field is visible, a card number as
              // well; with the field hidden (cardOwner false), the birthday alone is enough.
              boolean enabled = birthday.getText().toString().length() != 0
                      && (cardInput.getVisibility() == View.GONE || card.getText().toString().length() != 0);

              buttonBind.setBackground(getResources().getDrawable(enabled ?
                      R.drawable.bg_button_blue : R.drawable.bg_button_grey));
              buttonBind.setEnabled(enabled);
            });

    card.addTextChangedListener(new InputErrorWatcher(cardInput));

    // The filter is used for its side effect, updating the button on each text change, including
    // the current text that textChanges emits on subscribe; the empty subscribe() only keeps the
    // stream running.
    com.jakewharton.rxbinding.widget.RxTextView.textChanges(card)
            .compose(this.bindToLifecycle())
            .filter(charSequence -> {
              boolean enabled = birthday.getText().toString().length() != 0
                      && (cardInput.getVisibility() == View.GONE || card.getText().toString().length() != 0);

              buttonBind.setBackground(getResources().getDrawable(enabled ?
                      R.drawable.bg_button_blue : R.drawable.bg_button_grey));
              buttonBind.setEnabled(enabled);

              return enabled;
            }).subscribe();

    com.jakewharton.rxbinding.view.RxView.clicks(buttonBind)
            .compose(this.bindToLifecycle())
            .subscribe(unit -> {
              Analytics.reportEvent(AnalyticsEvent.BIND_CARD_CLICK);
              // Sends the birthday as epoch seconds; the button is enabled only once the birthday
              // field holds a date, which a rotation keeps with its calendar.
              presenter.bindCard(card.getText().toString(), birthdayCalendar.getTimeInMillis() / 1000);
            });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a set birthday is saved; onViewCreated restores it under the same key.
    if (birthdayCalendar != null) {
      outState.putLong("birthday_millis", birthdayCalendar.getTimeInMillis());
    }
  }

  @Override
  public Presenter createPresenter(Context context) {
    // requireArguments throws if the fragment was created without arguments; the token itself is
    // null when the extra is absent.
    return new AddCardPresenterImpl(this,
            requireArguments().getString("extra_token"),
            AppModule.provideRepository(context));
  }
}
