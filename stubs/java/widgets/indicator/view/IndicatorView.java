/*
 * Stand-in for the page-indicator widget of a former "widgets" module that no registry serves: a row of
 * dots, one per item, with the selected one drawn in the accent colour.
 */
package widgets.indicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class IndicatorView extends View {

    protected int selectedPosition = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getCurrentPosition();

    protected abstract int getItemCount();

    protected void redraw() {
        invalidate();
    }

    protected void updateSelection() {
        selectedPosition = getCurrentPosition();
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedPosition ? Color.rgb(0x2E, 0x7D, 0x32) : Color.LTGRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
