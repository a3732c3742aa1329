/*
 * Paints a block of text onto the RecyclerView canvas beneath its children, but only in frames
 * where a laid-out child is bound to adapter position 0. onDraw scans the visible children for
 * that position. On a hit, drawText lays the text out with a StaticLayout as wide as the canvas
 * and shifts it by the same offset on both axes.
 */
package com.quarovex.apteka366.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a text block over the list while the first adapter item is on screen.
 */

public class HeaderTextDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private CharSequence text;
    /**
     * Applied to both x and y in pixels; the layout width is not reduced by it, so wrapping still
     * uses the full canvas width.
     */
    private final float offset;

    public HeaderTextDecoration(float offset, CharSequence text, float textSize) {
        this.offset = offset;
        this.text = text;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }


    private void drawText(Canvas c, CharSequence text) {
        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), 0, text.length(), rect);
        int textHeight = rect.height();


        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();

        c.translate(offset, offset);

        int textViewWidth = c.getWidth();

        // Spacing multiplier 1 and extra 0 keep normal line height; the false flag leaves out
        // extra font padding.
        StaticLayout layout = new StaticLayout(text,
                new TextPaint(paint),
                textViewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        layout.draw(c);
        c.restore();
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getAdapter() == null) return;
        int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            // Nothing is drawn during a pre-layout pass.
            if (state.isPreLayout())
                return;
            int adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(layoutPos));
            // The return after the first match keeps the text from being painted twice. Once
            // position 0 scrolls off screen, no child reports it, so the text disappears.
            if (adapterPosition == 0) {
                drawText(c, this.text);
                return;
            }
        }
    }
}
