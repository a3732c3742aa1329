/*
 * Base activity that draws under a transparent status bar and tracks keyboard height through a
 * KeyboardHeightPopup. Height changes reach the popup's listener only between onResume and
 * onPause. They are then passed to adjustStatusBarValue and to every listener registered via
 * addStatusBarListener. Fragments that implement PresenterProvider get their presenter created
 * with this activity as soon as they attach.
 */
package com.quarovex.apteka366;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.quarovex.apteka366.ui.keyboard.KeyboardHeightPopup;
import com.quarovex.apteka366.ui.keyboard.KeyboardListener;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseStatusBarActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity {

    /**
     * Kept in a field so onResume and onPause hand the popup the same instance to set and clear.
     */
    private final KeyboardListener statusBarListener = (statusBarValue) -> dispatchStatusBarChange(statusBarValue);
    private Set<KeyboardListener> listeners = new HashSet<>();
    private KeyboardHeightPopup statusBarController;

    private View findContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void dispatchStatusBarChange(int value) {
        adjustStatusBarValue(value);
        for (KeyboardListener listener : listeners) {
            listener.onKeyboardHeightChanged(value);
        }
    }

    /**
     * A new listener is called at once with the popup's current height, so it need not wait for
     * the next change.
     */
    public void addStatusBarListener(KeyboardListener listener) {
        listeners.add(listener);
        if (statusBarController != null) {
            int h = statusBarController.getKeyboardHeight();
            adjustStatusBarValue(h);
            listener.onKeyboardHeightChanged(h);
        }
    }

    /**
     * Subclass hook run before listeners are notified; the returned value is not used by this
     * class.
     */
    protected int adjustStatusBarValue(int value) {
        return value;
    }

    public void removeStatusBarListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PresenterProvider) {
            ((PresenterProvider) fragment)
                    .createPresenter(BaseStatusBarActivity.this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21+ the layout extends under the status bar, which is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        statusBarController = new KeyboardHeightPopup(this);
        // show() is posted to the content view's queue so it runs after onCreate has returned
        // rather than during it.
        findContentView().post(() -> statusBarController.show());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (statusBarController != null) {
            statusBarController.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (statusBarController != null) {
            statusBarController.setListener(statusBarListener);
        }
    }

}
