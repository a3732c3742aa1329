/*
 * Builds the app's SQLite database from scratch on a fresh Robolectric application and checks the
 * schema the cache relies on. It covers the reported version, every table read by name, and the
 * single row that creation leaves in current_city.
 */
package com.quarovex.apteka366.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsEveryTableTheQueriesRead() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(6, db.getVersion());
        String[] tables = {"actmatters", "brands", "cart_items", "cities", "client", "countries", "current_city",
                "favorite_items", "favorite_stores", "feedback_situations_table", "feedback_subjects_table", "gaps",
                "group_parent", "groups", "item_actmatter", "item_barcode", "item_group", "item_image", "item_sticker",
                "items", "items_filter", "items_in_cities", "offer_items", "offers", "order_items", "order_statuses",
                "orders", "params", "requests_state", "stickers", "store_subway", "stores", "substance", "subways"};
        for (String table : tables) {
            // sqlite_master lists each table by name; moveToFirst returns false when the name is
            // absent, and the table name becomes the failure message.
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table})) {
                assertTrue(table, c.moveToFirst());
            }
        }
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM current_city", null)) {
            assertTrue(c.moveToFirst());
            // Creation leaves exactly one row in current_city, not zero, so queries that read the
            // current city find something on first start.
            assertEquals(1, c.getInt(0));
        }
    }
}
