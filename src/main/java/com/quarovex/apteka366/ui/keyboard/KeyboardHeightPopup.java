/*
 * Measures the soft keyboard height with an invisible, zero-width, full-height popup over the
 * activity content. Each time the popup's layout changes, the bottom of its visible display frame
 * is compared with the screen height, and any change goes to the listener. Call show() once the
 * content view is attached to a window; setListener() registers the listener and also takes a new
 * measurement.
 */
package com.quarovex.apteka366.ui.keyboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Позволяет отслеживать показывается ли встроенная клавиатура или визуал клавиатуры
 */
public class KeyboardHeightPopup extends PopupWindow {

    /**
     * Stays null until the first measurement, so that first measurement is always reported, even
     * when it is zero.
     */
    private Integer keyboardHeight;
    private Activity activity;
    private KeyboardListener listener;
    private View contentView;
    private View contentFrame;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        contentFrame = new FrameLayout(activity);
        setContentView(contentFrame);

        // The popup takes part in input method layout, so its visible frame shrinks when the
        // keyboard opens.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        contentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup out of sight, while full height lets its visible frame span
        // the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Handles the layout of the contentFrame and notifying the listener the height
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (contentFrame != null) {
                updateKeyboardHeight();
            }
        });
    }

    /**
     * The height is the screen height minus the visible frame bottom, for example 1920 - 1100 =
     * 820 pixels.
     */
    private void updateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        contentFrame.getWindowVisibleDisplayFrame(rect);
        int heightDiff = screenSize.y - (rect.bottom);
        if (keyboardHeight == null || keyboardHeight != heightDiff) {
            keyboardHeight = heightDiff;
            notifyListener(heightDiff);
        }
    }

    private void notifyListener(int keyboardHeight) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight == null ? 0 : keyboardHeight;
    }

    /**
     * A new listener is called only if the fresh measurement differs from the stored one.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
        updateKeyboardHeight();
    }

    public void show() {
        // Does nothing while the popup is already showing or while the content view has no window
        // token yet; any failure while showing is only printed.
        if (!isShowing() && contentView.getWindowToken() != null) {
            try {
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
