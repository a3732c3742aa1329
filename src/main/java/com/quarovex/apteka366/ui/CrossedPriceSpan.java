/*
 * Replaces a text range with the same text in a fixed colour and draws a horizontal line across
 * it, as for a struck-out price. getSize measures the text and keeps the width in a field, and
 * draw uses that stored width as the line length. So draw relies on getSize having been called for
 * the same range first.
 */
package com.quarovex.apteka366.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class CrossedPriceSpan extends ReplacementSpan {

    private int width;
    private final int textColor;
    private final Paint underlinePaint;
    /**
     * Sets the line height within the line box: 0 puts it at the bottom, 1 in the middle and 2 at
     * the top.
     */
    private float underlineRatio;

    public CrossedPriceSpan(int textColor, int underlineColor, int underlineWidth, float underlineRatio) {
        this.textColor = textColor;
        this.underlineRatio = underlineRatio;

        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(underlineWidth);
        underlinePaint.setColor(underlineColor);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);

        // Here width is bottom - top; the line y is top + width - ratio*width/2, e.g. 40 and ratio 1
        // give top + 20.
        float width = bottom - top;
        canvas.drawLine(x, top + width - (underlineRatio * width / 2), x + this.width, top + width - (underlineRatio * width / 2), underlinePaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        width = Math.round(paint.measureText(text, start, end));
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // fm may be null when only the width is wanted; when given, it gets the paint's own
        // metrics, so the spanned text keeps the same line height.
        if (fm != null) {
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
        }

        return width;
    }
}
