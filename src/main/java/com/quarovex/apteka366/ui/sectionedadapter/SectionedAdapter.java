/*
 * Combines an ordered list of sections into one RecyclerView adapter. updateOffsets lays the
 * sections end to end and records each start position in a TreeMap, so floorEntry finds the
 * section that owns any absolute position. A section's index in the list is also its view type,
 * which lets onCreateViewHolder ask that section for its layout and holder. Sections push changes
 * back through the SectionListener methods; for inserts and removals these recompute offsets
 * before notifying RecyclerView.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionListener {

    /**
     * List order is display order, and a section's index here is its view type; addSectionList
     * only appends.
     */
    private final ArrayList<Section> sections;

    /**
     * A hidden section adds zero, so it shares its start key with the next section, and the later
     * put replaces it; a hidden last section keeps its key but owns no positions.
     */
    private final TreeMap<Integer, Section> sectionOffsets;

    /**
     * -1 until the first global layout after attachment records the real height.
     */
    private int recyclerViewHeight = -1;

    private RecyclerView recyclerView;

    public SectionedAdapter() {
        sections = new ArrayList<>();
        sectionOffsets = new TreeMap<>();
    }

    /**
     * Example: visible counts 2, 0 (hidden) and 3 give offsets 0, 2 and 2 and a total of 5; the
     * last put for key 2 wins.
     */
    private void updateOffsets() {
        int currentOffset = 0;
        sectionOffsets.clear();
        for (Section section : sections) {
            section.setOffset(currentOffset);
            sectionOffsets.put(currentOffset, section);
            currentOffset += section.getVisibleItemCount();
        }
    }

    public void addSections(Section... newSections) {
        addSectionList(new ArrayList<>(Arrays.asList(newSections)));
    }

    public void addSection(Section section) {
        addSections(section);
    }

    /**
     * Rejects null and any section already present (via equals); offsets are recomputed once after
     * the loop, and no change notification is sent here.
     */
    public void addSectionList(List<? extends Section> newSections) {
        for (Section section : newSections) {
            if (section == null) {
                throw new NullPointerException("Section cannot be null");
            }
            if (sections.contains(section)) {
                throw new IllegalArgumentException("Section already added");
            }
            section.setListener(this);
            sections.add(section);
        }
        updateOffsets();
    }

    public Section getSectionForViewHolder(RecyclerView.ViewHolder holder) {
        return getSectionForPosition(holder.getAdapterPosition());
    }

    public Section getSectionForPosition(int position) {
        // Positions below the first key give null; positions past the end still map to the last
        // section.
        Map.Entry<Integer, Section> sectionEntry = sectionOffsets.floorEntry(position);
        return sectionEntry != null ? sectionEntry.getValue() : null;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount, Object payload) {
        // Change notices are dropped when no RecyclerView is attached or while it is computing
        // layout, where RecyclerView does not allow adapter notifications.
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    @Override
    public void onRangeRemoved(int positionStart, int itemCount) {
        // Offsets are rebuilt before notifying, so any count or view type queries that follow
        // already see the new layout.
        updateOffsets();
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public int getHeight() {
        return recyclerViewHeight;
    }

    @Override
    public void onRangeInserted(int positionStart, int itemCount) {
        updateOffsets();
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        // The last start plus its visible count equals the sum of all visible counts; with no
        // sections the total is 0.
        Map.Entry<Integer, Section> lastEntry = sectionOffsets.lastEntry();
        if (lastEntry == null) {
            return 0;
        } else {
            int lastOffset = lastEntry.getKey();
            Section lastSection = lastEntry.getValue();
            return lastOffset + lastSection.getVisibleItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The owning section's index is the view type, so each section gets its own view type and
        // holder creation.
        Section section = sectionOffsets.floorEntry(position).getValue();
        return sections.indexOf(section);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        final RecyclerView attachedView = recyclerView;
        // The height is read once after the first layout, and the listener then removes itself;
        // later resizes do not update recyclerViewHeight.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerViewHeight = attachedView.getHeight();
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Map.Entry<Integer, Section> sectionEntry = sectionOffsets.floorEntry(position);
        Section section = sectionEntry.getValue();

        // Converts to a section-relative position by subtracting the section's start.
        int sectionPosition = position - sectionEntry.getKey();
        section.bindViewHolder(holder, sectionPosition, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the section index returned by getItemViewType.
        Section section = sections.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(section.getLayoutId(), parent, false);
        return section.createViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Holders whose adapter position is NO_POSITION get no section callback.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            sectionOffsets.floorEntry(position).getValue().onViewAttached(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            sectionOffsets.floorEntry(position).getValue().onViewDetached(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            sectionOffsets.floorEntry(position).getValue().onViewRecycled(holder);
        }
    }


}
