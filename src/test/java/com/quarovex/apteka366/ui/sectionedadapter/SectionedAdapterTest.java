/*
 * Tests SectionedAdapter, which joins sections into one RecyclerView adapter, through two small
 * sections: Header, a single-item section, and Rows, a diffed list section. An observer registered
 * in setUp records every range notification as a short string, so each test can compare the exact
 * sequence of events. Positions in those events count from the top of the whole adapter, not from
 * the section. A hidden header therefore shifts every row up by one.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    /**
     * Records the bound text and the payloads it was bound with, in place of real view content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        String bound;
        List<Object> payloads;

        Holder(View view) {
            super(view);
        }
    }

    /**
     * Rows match by id and have equal contents when the text is equal; the payload is always
     * "changed", which is how a content change shows in the events.
     */
    static class Row implements DiffItem<Row> {
        final long id;
        final String text;

        Row(long id, String text) {
            this.id = id;
            this.text = text;
        }

        public boolean areContentsTheSame(Row other) {
            return text.equals(other.text);
        }

        public boolean areItemsTheSame(Row other) {
            return id == other.id;
        }

        public Object getPayload(Row other) {
            return "changed";
        }
    }

    static class Header extends SingleItemAdapter<String, Holder> {
        /**
         * When true the section keeps a row even without an item, as the placeholder check shows
         * with a count of 1.
         */
        final boolean placeholder;

        Header(boolean placeholder) {
            this.placeholder = placeholder;
        }

        @Override
        protected boolean hasPlaceholder() {
            return placeholder;
        }

        @Override
        protected void bindItem(Holder holder, String item, List<Object> payloads) {
            holder.bound = item;
            holder.payloads = payloads;
        }

        @Override
        protected Holder createViewHolder(View itemView) {
            return new Holder(itemView);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    static class Rows extends ListDiffSection<Row, Holder> {
        @Override
        protected void bindItem(Holder holder, Row item, int position, List<Object> payloads) {
            // The bound text carries the position inside the section, so a row's adapter position
            // and this number differ while the header is visible.
            holder.bound = item.text + "@" + position;
            holder.payloads = payloads;
        }

        @Override
        protected Holder createViewHolder(View itemView) {
            return new Holder(itemView);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    private final List<String> events = new ArrayList<>();
    private SectionedAdapter adapter;
    private Header header;
    private Rows rows;

    @Before
    public void setUp() {
        adapter = new SectionedAdapter();
        header = new Header(false);
        rows = new Rows();
        adapter.addSections(header, rows);
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recyclerView.setAdapter(adapter);
        // Moves are recorded without their count, and every other event carries start and count.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start + "+" + count + " " + payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                events.add("moved " + from + ">" + to);
            }
        });
    }

    /**
     * The loop shows the new items may be applied after setItems returns, so it idles the main
     * looper and waits up to 50 rounds of 20 ms, about one second, until getItems matches.
     */
    private void setRows(Row... items) {
        rows.setItems(Arrays.asList(items));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && !rows.getItems().equals(Arrays.asList(items)); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Creates a holder of the view type at that position and binds it with the given payloads,
     * without laying out the RecyclerView.
     */
    private Holder bind(int position, List<Object> payloads) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Holder holder = (Holder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position, payloads);
        return holder;
    }

    @Test
    public void singleItemRowComesAndGoesWithItsItem() {
        assertEquals(0, adapter.getItemCount());
        // Traced through the events: A from nothing is an insert at 0, A to B a change with null
        // payload, notifyPayloadChanged a change carrying its payload, and null a removal.
        header.setItem("A");
        header.setItem("B");
        header.notifyPayloadChanged("price");
        header.setItem(null);
        assertEquals(Arrays.asList("inserted 0+1", "changed 0+1 null", "changed 0+1 price", "removed 0+1"), events);

        SectionedAdapter withPlaceholder = new SectionedAdapter();
        // A placeholder section counts one row with no item set.
        withPlaceholder.addSections(new Header(true));
        assertEquals(1, withPlaceholder.getItemCount());
    }

    @Test
    public void positionsFollowVisibleSectionsAndDiffs() {
        header.setItem("Title");
        // With the header at 0, rows a, b and c take adapter positions 1 to 3, so position 2 is b,
        // bound as b@1.
        setRows(new Row(1, "a"), new Row(2, "b"), new Row(3, "c"));
        assertEquals(4, adapter.getItemCount());
        assertSame(rows, adapter.getSectionForPosition(2));
        Holder holder = bind(2, Collections.emptyList());
        assertEquals("b@1", holder.bound);
        assertEquals("Title", bind(0, Collections.emptyList()).bound);

        events.clear();
        setRows(new Row(1, "a"), new Row(3, "c2"), new Row(4, "d"));
        // Old a, b, c against new a, c2, d: d is inserted at 4 (section 3 plus the header), c
        // keeps its id but not its text, so it changes at 3 with the row's payload, and b is
        // removed at 2.
        assertEquals(Arrays.asList("inserted 4+1", "changed 3+1 changed", "removed 2+1"), events);

        events.clear();
        // Hiding the header removes its one row, so the count drops from 4 to 3.
        header.setVisible(false);
        assertEquals(Collections.singletonList("removed 0+1"), events);
        assertEquals(3, adapter.getItemCount());
        // With the header gone, d at section position 2 is also adapter position 2.
        assertEquals("d@2", bind(2, Collections.singletonList("p")).bound);
    }
}
