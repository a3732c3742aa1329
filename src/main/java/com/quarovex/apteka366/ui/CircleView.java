/*
 * Draws one anti-aliased filled circle centred in the view's padded area, in a colour that starts
 * grey. The paint is made once and recoloured from the stored colour on every draw, so
 * setCircleColor only has to store the value and call invalidate to repaint.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint paint;
    private int circleColor = Color.GRAY;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();

        int usableWidth = width - (pLeft + pRight);
        int usableHeight = height - (pTop +  pBottom);

        // The radius is half the smaller usable side, so the circle fits both ways; e.g. 100 by 60
        // usable gives radius 30, centred 50 and 30 past the padding.
        int radius = Math.min(usableWidth, usableHeight) / 2;
        int cx = pLeft + usableWidth / 2;
        int cy = pTop + usableHeight / 2;

        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }
}
