/*
 * Stand-in for AnchorSheetBehavior (com.hardsoftstudio.widget), a bottom sheet with an anchor state
 * that no registry here serves. Material's BottomSheetBehavior does the work: the anchor is its
 * half-expanded state, at the given offset of the parent's height.
 */
package com.hardsoftstudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AnchorSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public AnchorSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        return (AnchorSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    public void setAnchorOffset(float offset) {
        // Material's setHalfExpandedRatio accepts only values above 0 and below 1 and throws
        // otherwise.
        setHalfExpandedRatio(offset);
    }

    public void setAnchorSheetCallback(final AnchorSheetCallback callback) {
        setBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // States are BottomSheetBehavior's, so the anchor is reported as
                // STATE_HALF_EXPANDED rather than the library's own STATE_ANCHOR.
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    public abstract static class AnchorSheetCallback {

        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }
}
