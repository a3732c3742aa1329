/*
 * Replaces a text range with a badge: a rounded rectangle in the background colour with the text
 * drawn over it in the text colour. getSize reports the padded width so the line leaves room for
 * the badge, and draw paints the box and the text at that same width.
 */
package com.quarovex.apteka366.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBadgeSpan extends ReplacementSpan {

    /**
     * These dp values are converted once, when the class loads, from the system display density.
     */
    private static final int cornerRadius = DensityUtils.dpToPx(4);
    private static final float horizontalPadding = DensityUtils.dpToPx(4);
    private static final float verticalGap = DensityUtils.dpToPx(0);
    private static final float textBottomOffset = DensityUtils.dpToPx(2);
    private int backgroundColor;
    private int textColor;

    public RoundedBadgeSpan(int backgroundColor, int textColor, int textSize) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The width is the text width plus horizontal padding on each side, rounded. At density 2, a
     * 30 px text gives 8 + 30 + 8 = 46.
     */
    private int measureWidth(CharSequence text, int start, int end, Paint paint) {
        return Math.round(horizontalPadding + paint.measureText(text.subSequence(start, end).toString()) + horizontalPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint spanPaint = new Paint(paint);
        spanPaint.setTextSize(spanPaint.getTextSize());

        float allPaddingAndGap = DensityUtils.dpToPx(4) + verticalGap;
        float spanScaleOffset = spanPaint.getTextSize();

        // When the line's top is not 0, the box is moved down by 4 dp.
        if (top != 0) {
            top += DensityUtils.dpToPx(4);
        }
        spanPaint.setColor(backgroundColor);
        // The box height is the text size plus 4 dp and the vertical gap on each side.
        RectF rect = new RectF(x, top, measureWidth(text, start, end, spanPaint) + x, top + allPaddingAndGap + spanScaleOffset + allPaddingAndGap);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, spanPaint);


        spanPaint.setColor(textColor);
        canvas.drawText(
                text,
                start, end, x + horizontalPadding,
                rect.bottom - verticalGap - DensityUtils.dpToPx(4) - textBottomOffset,
                spanPaint
        );
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint spanPaint = new Paint(paint);
        spanPaint.setTextSize(spanPaint.getTextSize());
        return measureWidth(text, start, end, spanPaint);
    }


}
