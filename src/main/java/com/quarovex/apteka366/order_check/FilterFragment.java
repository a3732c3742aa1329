/*
 * Lets the user pick three on/off filters as checkboxes and returns them to the screen that opened
 * it. newInstance stores the previous choice as a serializable FilterState in the arguments.
 * onViewCreated restores the checkboxes from that state. On Apply it builds a new FilterState from
 * the boxes' current state, passes it to the target fragment and navigates back.
 */
package com.quarovex.apteka366.order_check;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;

import java.io.Serializable;

public class FilterFragment extends BaseTitledFragment {

    @BindView(R.id.apply)
    Button apply;

    @BindView(R.id.round_the_clock)
    CheckBox roundTheClock;

    @BindView(R.id.work_now)
    CheckBox workNow;

    @BindView(R.id.availability)
    CheckBox availability;

    public static FilterFragment newInstance(FilterState state) {
        FilterFragment instance = new FilterFragment();
        Bundle args = new Bundle();
        // The key must match the one onViewCreated reads back.
        args.putSerializable("arg_filter", state);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Value object carried through the fragment arguments, which is why it is Serializable; equals
     * compares the three flags, so two states with the same choices are equal.
     */
    static class FilterState implements Serializable {

        boolean roundTheClock;
        boolean workNow;
        boolean availability;

        public FilterState() {
            roundTheClock = false;
            workNow = false;
            availability = false;
        }

        public FilterState(boolean roundTheClock, boolean workNow, boolean availability) {
            this.roundTheClock = roundTheClock;
            this.workNow = workNow;
            this.availability = availability;
        }

        public boolean getAvailability() {
            return availability;
        }

        public boolean getRoundTheClock() {
            return roundTheClock;
        }

        public boolean getWorkNow() {
            return workNow;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || FilterState.class != obj.getClass()) return false;
            FilterState that = (FilterState) obj;
            return roundTheClock == that.roundTheClock && workNow == that.workNow && availability == that.availability;
        }
    }

    @Override
    public CharSequence getTitleText(Context context, int flags) {
        return getString(R.string.title_filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_check_filter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the arguments are missing; a null state under the key leaves
        // the checkboxes as the layout defines them.
        FilterState prevState = (FilterState) requireArguments().getSerializable("arg_filter");
        if (prevState != null) {
            roundTheClock.setChecked(prevState.roundTheClock);
            workNow.setChecked(prevState.workNow);
            availability.setChecked(prevState.availability);
        }
        com.jakewharton.rxbinding.view.RxView.clicks(apply)
                .compose(bindToLifecycle())
                .subscribe(v -> {
                    // The state is read once, when Apply is tapped, rather than tracked on each
                    // checkbox change.
                    FilterState state = new FilterState(roundTheClock.isChecked(), workNow.isChecked(), availability.isChecked());
                    // The result reaches only an OrderCheckFragment target; any other target, or
                    // none, gets nothing, yet the screen still closes.
                    if (getTargetFragment() instanceof OrderCheckFragment) {
                        ((OrderCheckFragment) getTargetFragment()).onFilterSelected(state);
                    }
                    navigateBack();
                });
    }
}
