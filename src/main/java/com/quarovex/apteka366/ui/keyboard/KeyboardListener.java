package com.quarovex.apteka366.ui.keyboard;

/**
 * Слушатель события высоты клавиатуры.
 */
public interface KeyboardListener {
    /**
     * Receives the keyboard height in pixels, 0 when it is hidden.
     */
    void onKeyboardHeightChanged(int keyboardHeight);
}
