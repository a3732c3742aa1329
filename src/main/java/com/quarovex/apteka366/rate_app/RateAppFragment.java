/*
 * Shows a star rating bar with confirm and cancel buttons and turns a confirmed rating into a
 * reminder date plus a callback to the hosting activity. The presenter is handed in through
 * attachView, called from the RateAppPresenterImpl constructor that createPresenter builds;
 * onPause and onResume call it unconditionally, so it must be attached before the first resume.
 * Confirming stores a reminder date through the presenter, then calls OnRatedListener.onRated.
 * Leaving the screen without rating schedules a reminder two weeks out. The isRated flag is the
 * state shared by the click handler, onPause and onResume.
 */
package com.quarovex.apteka366.rate_app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.rx.DialogObservables;

import java.util.Date;
import java.util.UUID;

import rx.Observable;

public class RateAppFragment extends BaseTitledFragment implements RateAppView, PresenterProvider {

    @BindView(R.id.rating)
    RatingBar ratingView;
    @BindView(R.id.confirm)
    Button rate;
    @BindView(R.id.cancel)
    Button cancel;

    private String sessionId;
    private RateAppPresenter presenter;
    /**
     * Set by the confirm handler. onPause checks it so a stored reminder is not overwritten with
     * the two-week default, and onResume checks it to leave the screen instead of restarting.
     */
    private boolean isRated = false;

    OnRatedListener listener;

    public interface OnRatedListener {
        void onRated(boolean isRated, float rating);
    }

    public static RateAppFragment newInstance() {
        Bundle args = new Bundle();

        RateAppFragment fragment = new RateAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return context.getString(R.string.label_menu_rate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_app;
    }

    @Override
    public void attachView(RateAppPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement OnRatedListener, the exception is only printed and
        // listener stays null.
        try {
            listener = (OnRatedListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh random id is made on first creation; on recreation the id saved in
        // onSaveInstanceState under "uuid" is read back, so it stays the same across configuration
        // changes.
        sessionId = savedInstanceState == null
                ? UUID.randomUUID().toString()
                : savedInstanceState.getString("uuid");
    }

    @Override
    public void onPause() {
        if (!isRated) {
            // 1000 * 3600 * 24 * 14 = 1,209,600,000 ms, which is 14 days and still fits in an int,
            // so the product does not overflow before it is widened for the long addition.
            presenter.remindLater(new Date(new Date().getTime() + (1000 * 3600 * 24 * 14)));
        }
        presenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("\u044d\u043a\u0440\u0430\u043d_\u041e\u0431\u0440\u0430\u0442\u043d\u0430\u044f\u0421\u0432\u044f\u0437\u044c");
        // presenter.restart() is an empty method in RateAppPresenterImpl.
        if (isRated) {
            navigateBack();
        } else {
            presenter.restart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("uuid", sessionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // newInstance puts nothing under "args_rating", so getDouble returns the Bundle
            // default 0.0 and the bar starts at zero stars. The double is converted to float by
            // way of its string form.
            float currentRating=Float.parseFloat(String.valueOf(getArguments().getDouble("args_rating")));
            ratingView.setRating(currentRating);
        }

        // The confirm button is made visible once any positive rating is chosen; nothing here
        // hides it again.
        ratingView.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating > 0) {
                rate.setVisibility(View.VISIBLE);
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(rate)
                .flatMap(click -> {
                            // With zero stars a message dialog is shown. The following filter
                            // passes only true values, so a zero rating goes on only if that
                            // dialog's observable emits true.
                            if (ratingView.getRating() == 0) {
                                return DialogObservables.showMessageResValue(getActivity(),
                                        R.string.label_set_rating, false);
                            } else {
                                return Observable.just(true);
                            }
                        }
                )
                .filter(aBoolean -> aBoolean)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    // Below 4 stars (for example 3.5): a reminder in 14 days, then onRated(true,
                    // 3.5), which gives result 101. At 4 stars or more: the reminder date is
                    // Long.MAX_VALUE milliseconds, then onRated(false, 0.0f), which gives result
                    // 102. In both cases isRated ends up true.
                    if (ratingView.getRating() < 4.0f) {
                        isRated = true;
                        presenter.remindLater(new Date(new Date().getTime() + (1000 * 3600 * 24 * 14)));
                        listener.onRated(true, ratingView.getRating());
                    } else {
                        presenter.remindLater(new Date(Long.MAX_VALUE));
                        listener.onRated(false, 0.0f);
                        isRated = true;
                    }
                });

        // Cancel finishes the activity directly and sets no result; onPause then stores the
        // two-week reminder because isRated is still false.
        com.jakewharton.rxbinding.view.RxView.clicks(cancel)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> getActivity().finish());
    }

    @Override
    public Presenter createPresenter(Context context) {
        // The presenter's constructor calls attachView on this fragment, which is how the
        // presenter field gets set.
        return new RateAppPresenterImpl(this, AppModule.provideRepository(context));
    }
}
