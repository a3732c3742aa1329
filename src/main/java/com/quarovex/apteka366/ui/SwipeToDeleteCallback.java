/*
 * Lets items in sections that implement ViewHolderCallback be swiped left, and paints a coloured
 * background with a delete icon behind the moving item. getSwipeDirs, asked for each holder,
 * decides which items may be swiped. onSwiped hands the swiped holder to the callback given at
 * construction. Drag-and-drop is turned off.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.EmptyChecker;
import com.quarovex.apteka366.ui.sectionedadapter.Section;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.ViewHolderCallback;
import com.quarovex.apteka366.ui2.ViewUtils;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private Context context;
    private final ColorDrawable background;
    private Drawable deleteIcon;
    private ViewHolderCallback deletableSection;
    private SectionedAdapter sectionedAdapter;

    public SwipeToDeleteCallback(Context context, SectionedAdapter sectionedAdapter, ViewHolderCallback deletableSection) {
        // Sets no drag directions, with left as the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        this.deletableSection = deletableSection;
        this.sectionedAdapter = sectionedAdapter;
        this.context = context;

        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_del);
        background = new ColorDrawable(ContextCompat.getColor(context, R.color.pink));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder goes to the constructor's callback, not to the section found in getSwipeDirs.
        deletableSection.onViewHolderAttached(viewHolder);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Section sectionForViewHolder = sectionedAdapter.getSectionForViewHolder(viewHolder);
        // Items outside ViewHolderCallback sections cannot be swiped.
        if (!(sectionForViewHolder instanceof ViewHolderCallback)) {
            return 0;
        }

        if(viewHolder instanceof EmptyChecker) {
            // Swiping is enabled only when the holder reports isEmpty() as true. A holder in such
            // a section that does not implement EmptyChecker makes this throw.
            return ((EmptyChecker) viewHolder).isEmpty() ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        } else {
            throw new IllegalArgumentException("viewHolder in SwipedToDeleteSection must be implement SwipedViewHolder");
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // draw the background and the delete icon behind the swiped item
        View itemView = viewHolder.itemView;
        int offset = ViewUtils.dpToPx(40.0F, context);
        // Centres the icon vertically: an item at top 100 with height 80 and a 24 px icon places
        // the icon from 128 to 152.
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX < 0) {
            // The icon sits 40 dp in from the item's right edge.
            int iconLeft = itemView.getRight() - offset - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - offset;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background runs from 20 px left of the swiped edge to the item's right edge. For
            // a dX of -100 on an item ending at 1080, it spans 960 to 1080.
            background.setBounds(itemView.getRight() + ((int) dX) - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            // With no leftward swipe, the background gets empty bounds.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }
}
