/*
 * An edit text for a fixed-length code that draws its own row of cells: a rectangle per cell, each
 * typed character centred in its cell, and a bottom line whose colour shows whether the cell is
 * filled. The view is its own TextWatcher: each change updates filledCount, schedules a redraw,
 * reports to the listener, and cuts text past codeLength. onMeasure computes cellWidth and onDraw
 * reads it. A touch focuses the field, moves the cursor to the end and opens the soft keyboard.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quarovex.apteka366.R;

import widgets.verification.listener.OnVerificationCodeChangedListener;

public class VerificationEditText extends AppCompatEditText implements TextWatcher {

    private int bottomSelectedColor;
    private int bottomNormalColor;
    private float bottomLineHeight;
    private int codeLength;
    /**
     * The count of characters entered; the cell at this index is the next one to fill, and cells
     * below it get the filled line.
     */
    private int filledCount = 0;
    private Paint bottomEmptyPaint;
    private Paint bottomFilledPaint;
    private OnVerificationCodeChangedListener listener;
    /**
     * Set in onMeasure from the available width; 0 until the first measure.
     */
    private int cellWidth = 0;
    private int cellSpacing;
    private Paint cellFocusPaint;
    private Paint cellPaint;

    public VerificationEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        // A transparent background hides the default edit text look, so only the cells drawn in
        // onDraw show.
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        initPaints();
        setFocusableInTouchMode(true);
        // Registers the view as a listener on its own text, which drives the counts and the
        // listener callbacks.
        super.addTextChangedListener(this);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerCodeEditText);
        // Defaults to 4 cells; attribute indices refer to R.styleable.VerCodeEditText.
        codeLength = ta.getInteger(3, 4);
        cellSpacing = dpToPx(8);
        // The filled line defaults to the text colour and the empty line to dark grey.
        bottomNormalColor = ta.getColor(2, getCurrentTextColor());
        bottomSelectedColor = ta.getColor(1, getColor(android.R.color.darker_gray));
        bottomLineHeight = ta.getDimension(0, dpToPx(5));
        ta.getColor(4, getColor(android.R.color.darker_gray));
        ta.recycle();
    }

    private void initPaints() {
        cellFocusPaint = new Paint();
        cellFocusPaint.setColor(getColor(R.color.bg_input));
        cellPaint = new Paint();
        cellPaint.setColor(getColor(R.color.bg_input));

        bottomFilledPaint = new Paint();
        bottomEmptyPaint = new Paint();
        bottomFilledPaint.setColor(bottomNormalColor);
        // The names cross over: bottomSelectedColor paints the empty cells' lines and
        // bottomNormalColor the filled ones.
        bottomEmptyPaint.setColor(bottomSelectedColor);
        bottomFilledPaint.setStrokeWidth(bottomLineHeight);
        bottomEmptyPaint.setStrokeWidth(bottomLineHeight);
    }

    @Override
    public void afterTextChanged(Editable s) {
        filledCount = getText().length();
        postInvalidate();
        // Exact length reports completion. Longer text is cut back to codeLength, and that delete
        // fires the watcher again; e.g. 5 characters with codeLength 4 drops the last one, and the
        // nested call sees 4 and reports completion.
        if (getText().length() == codeLength) {
            if (listener != null)
                listener.onCodeCompleted(getText());
        } else if (getText().length() > codeLength) {
            getText().delete(codeLength, getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        filledCount = getText().length();
        postInvalidate();
    }

    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        filledCount = getText().length();
        // Cells start at x 0, and each is the measured width less the horizontal padding.
        int cellWidth = this.cellWidth - getPaddingLeft() - getPaddingRight();
        int textHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < codeLength; i++) {
            canvas.save();
            // e.g. cell width 150 and spacing 24 put cell 2 from 348 to 498.
            int startX = i * cellWidth + i * cellSpacing;
            int endX = startX + cellWidth;

            // Only the cell at filledCount, the next to type, uses the focus paint; when the code
            // is full, no cell does.
            if (i == filledCount)
                canvas.drawRect(startX, 0, endX, textHeight, cellFocusPaint);
            else canvas.drawRect(startX, 0, endX, textHeight, cellPaint);
            canvas.restore();
        }

        String text = getText().toString();
        for (int i = 0; i < text.length(); i++) {
            canvas.save();
            // With the same numbers, character 1 centres at 150 + 24 + 75 = 249; the integer
            // division drops half a pixel for odd widths.
            float centerX = i * cellWidth + i * cellSpacing + cellWidth / 2;
            TextPaint paint = getPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // These two steps centre the glyph box vertically; e.g. textHeight 100, top -30 and
            // bottom 8 give baseline 62 and y 61, so the box spans 31 to 69 around 50.
            float baseline = textHeight - fontMetrics.bottom + fontMetrics.top;
            float y = baseline / 2 - fontMetrics.top;

            canvas.drawText(String.valueOf(text.charAt(i)), centerX, y, paint);
            canvas.restore();
        }

        for (int i = 0; i < codeLength; i++) {
            canvas.save();
            // The line is centred so its thickness ends at the bottom of the text area; e.g.
            // height 5 and textHeight 100 draw at 97.5.
            float lineY = textHeight - bottomLineHeight / 2;
            int startX = i * cellWidth + i * cellSpacing;
            int endX = startX + cellWidth;
            canvas.drawLine(startX, lineY, endX, lineY, i < filledCount ? bottomFilledPaint : bottomEmptyPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the width isn't fixed, the full screen width is used.
        if (widthMode != MeasureSpec.EXACTLY)
            widthSize = getScreenWidth(getContext());

        // e.g. width 1080, spacing 24 and 4 cells give (1080 - 72) / 4 = 252. codeLength must be
        // positive, or this divides by zero.
        cellWidth = (widthSize - cellSpacing * (codeLength - 1)) / codeLength;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY)
            heightSize = cellWidth;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filledCount = getText().length();
        postInvalidate();
        if (listener != null)
            listener.onCodeChanged(getText(), start, before, count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            setSelection(getText().length());
            showKeyboard(getContext());
            // Returning false on ACTION_DOWN means the view gets no further events from that
            // gesture, so the edit text's usual touch handling does not run.
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setBottomLineHeight(int height) {
        this.bottomLineHeight = height;
        postInvalidate();
    }

    /**
     * Takes a colour resource id, not a colour value; the same holds for setBottomSelectedColor.
     */
    public void setBottomNormalColor(int resId) {
        bottomNormalColor = getColor(resId);
        bottomFilledPaint.setColor(bottomNormalColor);
        postInvalidate();
    }

    public void setBottomSelectedColor(int resId) {
        bottomSelectedColor = getColor(resId);
        bottomEmptyPaint.setColor(bottomSelectedColor);
        postInvalidate();
    }

    @Override
    public final void setCursorVisible(boolean visible) {
        // The cursor stays hidden whatever is passed, and final stops subclasses from changing
        // that.
        super.setCursorVisible(false);
    }

    public void setFigures(int figures) {
        this.codeLength = figures;
        postInvalidate();
    }

    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedBackgroundColor(int resId) {
        getColor(resId);
        postInvalidate();
    }

    public void setVerCodeMargin(int margin) {
        // onDraw uses the new spacing at once, but onMeasure folds it into cellWidth only on the
        // next measure.
        this.cellSpacing = margin;
        postInvalidate();
    }
}
