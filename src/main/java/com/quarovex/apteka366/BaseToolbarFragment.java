/*
 * Base fragment that inflates its layout, binds views with ButterKnife and sets up the host
 * activity's shared app bar each time its view is created. It shows or hides the toolbar, status
 * bar view and tab layout, and sets whether the collapsing toolbar scrolls away. It also offers a
 * blocking progress dialog. Between onStart and onStop it is registered with a
 * BaseStatusBarActivity host for keyboard-height changes, which arrive in onStatusBarChanged.
 */
package com.quarovex.apteka366;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quarovex.apteka366.ui.keyboard.KeyboardListener;

import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseToolbarFragment extends RxFragment {

    private final KeyboardListener statusBarListener = this::onStatusBarChanged;
    /**
     * Toolbar and tab flags are read only in onCreateView, so their setters must be called before
     * the view is created.
     */
    private boolean toolbarVisible = true;
    private boolean collapsed = false;
    private boolean tabsVisible = false;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private View statusBarView;
    private TabLayout tabLayout;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    /**
     * Called from onCreateView with the activity's tab layout, only when tabs are visible, so
     * subclasses can add their tabs.
     */
    protected void onTabLayoutReady(TabLayout tabLayout) {
    }

    protected abstract int getLayoutId();

    protected void onStatusBarChanged(int value) { }

    protected void setTabsVisible(boolean visible) {
        this.tabsVisible = visible;
    }

    protected void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    /**
     * The dialog can't be cancelled by touch or back, so it stays up until toggleProgress(false)
     * is called. Hiding dismisses it and drops the reference, so the next show builds a new one.
     */
    protected void toggleProgress(boolean visible) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.label_wait));
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The message is applied only when a new dialog is built; if one is already held, it is shown
     * again with its old text.
     */
    protected void toggleProgressWithMessage(boolean visible, String message) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Relies on tabLayout having been looked up in onCreateView, which happens under the same
     * tabsVisible flag.
     */
    private void hideTabs() {
        if (tabsVisible) {
            tabLayout.removeAllTabs();
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, v);
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        collapsingToolbar = getActivity().findViewById(R.id.collapsing_toolbar);
        // When collapsed, the toolbar scrolls off with content and comes back on any downward
        // scroll; flags 0 keep it pinned.
        if (collapsingToolbar != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            if (collapsed) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            } else {
                params.setScrollFlags(0);
            }
        }
        toolbar = getActivity().findViewById(R.id.toolbar);
        statusBarView = getActivity().findViewById(R.id.status_bar);
        if (toolbar != null) {
            toolbar.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
            // The status bar view is shown only with a visible toolbar on API 21+, the same level
            // at which BaseStatusBarActivity makes the bar transparent.
            statusBarView.setVisibility(toolbarVisible && Build.VERSION.SDK_INT >= 21 ? View.VISIBLE : View.GONE);
        }
        if (tabsVisible) {
            tabLayout = getActivity().findViewById(R.id.tab_layout);
            tabLayout.setVisibility(View.VISIBLE);
            onTabLayoutReady(tabLayout);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tabs are cleared so the next fragment using the shared tab layout starts empty.
        hideTabs();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Only a BaseStatusBarActivity host sends keyboard-height changes; it also sends the
        // current height at once.
        if (activity instanceof BaseStatusBarActivity) {
            ((BaseStatusBarActivity) activity).addStatusBarListener(statusBarListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseStatusBarActivity) {
            ((BaseStatusBarActivity) activity).removeStatusBarListener(statusBarListener);
        }
    }
}
