/*
 * A compound row that inflates R.layout.menu_view into itself, with a caption, an optional
 * clarification line and an arrow image. XML attributes set the first text and the arrow's
 * visibility. The setters replace the text at runtime, and the arrow is exposed for custom
 * drawables and click listeners.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarovex.apteka366.R;

public class MenuItemView extends ConstraintLayout {
    private TextView captionView;
    private TextView clarificationView;
    public ImageView arrowView;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.menu_view, this, true);
        captionView = findViewById(R.id.caption);
        clarificationView = findViewById(R.id.clarification);
        arrowView = findViewById(R.id.arrow);

        // When the view is built from code with no attributes, the text and visibilities stay as
        // the inflated layout sets them.
        if (attrs != null) {
            // Indices refer to positions in R.styleable.MenuItemView.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView, 0, 0);

            captionView.setText(a.getText(1));

            // The clarification shows only when its attribute is present; otherwise GONE removes
            // it from the layout.
            if (a.hasValue(2)) {
                clarificationView.setText(a.getText(2));
                clarificationView.setVisibility(VISIBLE);
            } else {
                clarificationView.setVisibility(GONE);
            }

            // The arrow defaults to visible; hiding it uses INVISIBLE, so its space in the row is
            // kept.
            arrowView.setVisibility(a.getBoolean(0, true) ? VISIBLE : INVISIBLE);
            a.recycle();
        }
    }

    public void setArrowDrawable(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
    }

    public void setArrowOnClickListener(View.OnClickListener listener) {
        arrowView.setOnClickListener(listener);
    }

    public void setCaption(CharSequence text) {
        captionView.setText(text, TextView.BufferType.SPANNABLE);
        captionView.invalidate();
        captionView.requestLayout();
    }

    public void setClarification(CharSequence text) {
        clarificationView.setText(text, TextView.BufferType.SPANNABLE);
        clarificationView.invalidate();
        clarificationView.requestLayout();
        // Always makes the line visible, undoing a GONE set in init, even when the text is empty.
        clarificationView.setVisibility(VISIBLE);
    }
}
