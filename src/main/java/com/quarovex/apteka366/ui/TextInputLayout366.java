/*
 * A TextInputLayout that shows errors by putting the error text into the hint and swapping the
 * hint style and the edit text's background. The built-in error line is turned off in the
 * constructor. The hint read at construction is kept, so setError(null) can restore it.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class TextInputLayout366 extends TextInputLayout {

    private CharSequence defaultHint = "";

    public TextInputLayout366(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHint();
    }

    private void initHint() {
        defaultHint = getHint();
        setErrorEnabled(false);
    }

    private void setUnderlineColor(int color) {
        // Nothing happens until an EditText has been added to the layout.
        if (getEditText() != null)
            getEditText().setBackground(getResources().getDrawable(color));
    }

    public void setAccept(boolean noError) {
        setUnderlineColor(R.drawable.bg_edittext_green);
    }

    @Override
    public void setError(CharSequence errorText) {
        if (errorText == null) {
            setHint(defaultHint);
            setHintTextAppearance(R.style.InputLayoutNormalHint);
            setUnderlineColor(R.drawable.bg_edittext);
        } else {
            setHint(errorText);
            setHintTextAppearance(R.style.InputLayoutErrorHint);
            setUnderlineColor(R.drawable.bg_edittext_pink);
        }
    }
}
