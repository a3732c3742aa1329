/*
 * Draws text section headers over a RecyclerView and reserves room above each header item for
 * them. The constructor prepares one paint with the given size, colour and a medium-weight font,
 * and folds the font metrics into the reserved height. Only items whose section implements
 * HeaderCallback are considered. For those, the constructor's callback decides by section-relative
 * position whether a header is drawn and what its text is.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final HeaderCallback callback;
    private final float textStart;
    private final float topOffset;
    private final Paint.FontMetrics fontMetrics;
    private int headerHeight;
    private Paint paint;

    public SectionHeaderDecoration(Context context, float headerHeight,
                                   float topOffset,
                                   float textStart,
                                   float fontSize,
                                   @ColorInt int textColor,
                                   HeaderCallback callback) {

        this.topOffset = topOffset;
        this.textStart = textStart;
        this.callback = callback;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setColor(textColor);
        Typeface medium = ResourcesCompat.getFont(context, R.font.robotomedium);
        paint.setTypeface(medium);

        fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting it adds the text height. A base of 8 with ascent -15,
        // descent 4 and top offset 6 reserves 8 + 15 + 4 + 6 = 33 px.
        this.headerHeight = Math.round(headerHeight - fontMetrics.ascent + fontMetrics.descent + topOffset);
    }

    /**
     * Returns the child's position within its section. It returns -1 when the holder is missing or
     * its section does not implement HeaderCallback.
     */
    private int getHeaderPosition(View child, RecyclerView parent, SectionedAdapter adapter) {
        RecyclerView.ViewHolder childViewHolder = parent.getChildViewHolder(child);
        if (childViewHolder != null) {
            Section section = adapter.getSectionForViewHolder(childViewHolder);
            if (section instanceof HeaderCallback) {
                return section.getSectionPosition(childViewHolder);
            }
        }
        return -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = getHeaderPosition(view, parent, (SectionedAdapter) parent.getAdapter());
        // Items outside header sections keep the offsets passed in.
        if (position == -1) {
            return;
        }
        if (callback.isHeader(position)) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    /**
     * Drawing in onDrawOver places the header text above the item views.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        c.save();
        SectionedAdapter adapter = (SectionedAdapter) parent.getAdapter();
        if (adapter == null) return;

        final int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            int position = getHeaderPosition(child, parent, adapter);
            if (position == -1) continue;
            if (callback.isHeader(position)) {
                drawHeaderText(c, child, callback.getHeaderText(position));
            }
        }
        c.restore();
    }

    private void drawHeaderText(Canvas canvas, View child, String label) {
        // The baseline sits topOffset plus the descent above the child's top, so the text's
        // descenders end topOffset above the item.
        float top = child.getTop() - topOffset;
        canvas.drawText(label, textStart, top - fontMetrics.descent, paint);
    }

    public interface HeaderCallback {
        boolean isHeader(int position);

        String getHeaderText(int position);
    }
}
