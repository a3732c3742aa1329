/*
 * Base for fragments that drive title, navigation mode, back handling and fragment switching
 * through their host activity. Every request goes to the activity's FragmentCallbacks, which is
 * held only between onAttach and onDetach. If the host does not implement that interface, each
 * request is silently dropped.
 */
package com.quarovex.apteka366;

import android.content.Context;

public abstract class BaseTitledFragment extends BaseToolbarFragment {

    private FragmentCallbacks callbacks;

    /**
     * position lets a host ask for a title by index, e.g. for a tab or page.
     */
    public abstract CharSequence getTitleText(Context ctx, int position);

    /**
     * Same as showFragment with addToStack false.
     */
    public void showFragmentOnTop(BaseTitledFragment fragment) {
        showFragment(fragment, false);
    }

    public void showFragment(BaseTitledFragment fragment, boolean addToStack) {
        if (callbacks != null) {
            callbacks.onFragmentAdded(fragment, addToStack);
        }
    }

    public void setScreenTitle(CharSequence title) {
        if (callbacks != null) {
            callbacks.setTitle(title);
        }
    }

    public void setNavigationMode(int mode) {
        if (callbacks != null) {
            callbacks.onNavigationModeChanged(mode);
        }
    }

    public void navigateBack() {
        if (callbacks != null) {
            callbacks.onBackRequested();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentCallbacks throws here; the exception is swallowed and
        // callbacks stays null.
        try {
            callbacks = (FragmentCallbacks) getActivity();
        } catch (ClassCastException ignored) {}
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbacks != null) {
            callbacks.onFragmentResumed(this);
        }
    }

    public interface FragmentCallbacks {
        void onFragmentAdded(BaseTitledFragment fragment, boolean addToStack);
        void onFragmentResumed(BaseTitledFragment fragment);
        void setTitle(CharSequence title);
        void onNavigationModeChanged(int mode);
        void onBackRequested();
    }
}
