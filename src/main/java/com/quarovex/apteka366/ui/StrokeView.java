/*
 * Draws one dashed horizontal line near the bottom of the view. The colour comes from
 * android:textColor in XML, with a fixed RGB fallback; stroke width and dash and gap lengths come
 * from dimension resources. The view uses a software layer and applies the dash effect through its
 * paint.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarovex.apteka366.R;

public class StrokeView extends View {

    private Paint paint;
    private float strokeWidth;

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public void initPaint(AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke_line_width);
        float dashSize = getResources().getDimensionPixelSize(R.dimen.stroke_line_dashsize);
        float dashGap = getResources().getDimensionPixelSize(R.dimen.stroke_gap_dashsize);

        int paletteRed = 34;
        int paletteGreen = 178;
        int paletteBlue = 164;

        int[] attrsArray = new int[] {
                android.R.attr.textColor
        };

        TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
        int color = ta.getColor(0, Color.rgb(paletteRed, paletteGreen, paletteBlue));
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashGap}, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // y is the height minus the stroke width, and the stroke is centred on y; e.g. height 20
        // and width 2 draws at y 18, covering 17 to 19.
        canvas.drawLine(0, canvas.getHeight() - strokeWidth, canvas.getWidth(), canvas.getHeight() - strokeWidth, paint);

    }


    /**
     * Returns the live paint, so changes to it show at the next draw.
     */
    public Paint getMPaint() {
        return this.paint;
    }

    /**
     * Changes only the colour; dash pattern and width stay as set in initPaint.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
