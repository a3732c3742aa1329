/*
 * A dialog fragment that hands the picked date to subscribers through a subject. newInstance
 * stores the field's text and the until-today flag as arguments. onCreateDialog parses that text
 * to preset the picker, and onDateSet turns the answer into a UTC calendar and emits it. Subscribe
 * through getDateSubject before the user picks, because a PublishSubject does not replay earlier
 * dates.
 */
package com.quarovex.apteka366.rx;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A date picker that starts at the date in the field's text and emits the picked day as a UTC
 * calendar at midnight.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARGS_DATE = "args_date";
    private static final String ARGS_UNTIL_TODAY = "args_until_today";

    /**
     * The subject belongs to this instance. A fragment the system recreates gets a new subject,
     * and subscribers of the old one receive nothing more.
     */
    private final PublishSubject<Calendar> dateSubject = PublishSubject.create();

    /**
     * The fields show dates as "dd.MM.yyyy" or "dd MMMM yyyy"; untilToday keeps later days out.
     */
    public static DatePickerDialogFragment newInstance(String date, boolean untilToday) {
        Bundle args = new Bundle();
        args.putString(ARGS_DATE, date);
        args.putBoolean(ARGS_UNTIL_TODAY, untilToday);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The patterns are tried in turn and the first that parses wins. If neither parses, for
        // example on empty text, the calendar stays at the current moment in UTC and the picker
        // opens on today.
        for (String pattern : new String[]{"dd.MM.yyyy", "dd MMMM yyyy"}) {
            // The Russian locale lets MMMM match Russian month names.
            SimpleDateFormat format = new SimpleDateFormat(pattern, new Locale("ru", "RU"));
            // The text is parsed in UTC to match the UTC calendar, so the parsed midnight does not
            // shift to the previous day.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                calendar.setTime(format.parse(getArguments().getString(ARGS_DATE, "")));
                break;
            } catch (ParseException ignored) {
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (getArguments().getBoolean(ARGS_UNTIL_TODAY)) {
            // setMaxDate gets the current instant, so today itself can still be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every time field, so the emitted calendar is exactly midnight UTC of the
        // picked day. The month stays zero-based, as in Calendar.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        dateSubject.onNext(calendar);
    }

    public Observable<Calendar> getDateSubject() {
        return dateSubject;
    }
}
