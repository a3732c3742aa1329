/*
 * Defines and maintains the app's local SQLite cache schema on top of Android's SQLiteOpenHelper.
 * The constructor fixes the file name and schema version. On first open the framework calls
 * onCreate, which builds every table and index of the current schema. When the stored version is
 * lower, it calls onUpgrade, which applies only the steps after that stored version. Both paths
 * must end at the same schema: each column added in onUpgrade also appears in onCreate. Many
 * content tables share one layout: a local _id key, a server real_id marked UNIQUE, an is_deleted
 * flag and a version number.
 */
package com.quarovex.apteka366.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's database directory; changing it makes the helper open a new empty
     * database, and the file under the old name stays on the device.
     */
    final static String databaseName = "apteka366_database.db";
    /**
     * Schema version handed to SQLiteOpenHelper and stored in the database file. Raising it to 7
     * makes the framework call onUpgrade with oldVersion 6 on existing installs, so a new change
     * needs both a case 6 in onUpgrade and the same change written into onCreate.
     */
    final static int NEXT_VERSION_TABLE = 6;

    /**
     * A null CursorFactory gives default cursors. Nothing is opened or created here; that happens
     * on the first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, databaseName, null, NEXT_VERSION_TABLE);
    }

    /**
     * The framework runs this once, when the file has no schema yet, inside a transaction. If any
     * statement throws, everything is rolled back and creation is tried again on the next open.
     * The statements run in sequence, but no table here declares a foreign key, so their order
     * among tables does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds per-table ranges from min_version to max_version, each tagged with a uuid and an
        // exclude_deleted flag. table_name is declared INTEGER here, while requests_state declares
        // it TEXT.
        db.execSQL("CREATE TABLE gaps" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT" +
                ", table_name INTEGER" +
                ", min_version INTEGER" +
                ", max_version INTEGER" +
                ", exclude_deleted INTEGER)");

        // table_name is UNIQUE, so each table has at most one state row, and a second plain insert
        // for the same name fails. loaded is 0 whenever an insert leaves it out. throwable also
        // reaches older databases through the step for version 3.
        db.execSQL("CREATE TABLE requests_state " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", table_name TEXT UNIQUE" +
                ", loaded INTEGER DEFAULT 0" +
                ", error TEXT" +
                ", throwable TEXT" +
                ", action TEXT)");

        // real_id is UNIQUE, so storing the same server record twice needs an update or an insert
        // with a conflict strategy; a plain insert fails. name_lower is a stored column, not
        // derived, so any writer of name must write it too.
        db.execSQL("CREATE TABLE cities " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", name_lower TEXT" +
                ", region_id INTEGER" +
                ", timezone INTEGER" +
                ", latitude DOUBLE" +
                ", longitude DOUBLE" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // Table without a key that holds the chosen city id as a single value.
        db.execSQL("CREATE TABLE current_city (city_id INTEGER)");
        // Seeds exactly one row at creation, so readers find a value from the start and writers
        // can UPDATE that row instead of inserting a second one.
        db.execSQL("INSERT INTO current_city VALUES(-1)");

        db.execSQL("CREATE TABLE params" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", key TEXT" +
                ", value TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // address_lower, like name_lower in other tables, is stored separately and must be filled
        // by whoever writes address.
        db.execSQL("CREATE TABLE stores" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", address TEXT" +
                ", address_lower TEXT" +
                ", city_id INTEGER" +
                ", phone TEXT" +
                ", email TEXT" +
                ", schedule TEXT" +
                ", is_around_the_clock INTEGER" +
                ", latitude DOUBLE" +
                ", longitude DOUBLE" +
                ", is_cashless INTEGER" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS stores_real_id ON stores ( real_id )");

        db.execSQL("CREATE TABLE subways" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", city_id INTEGER" +
                ", color TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS subways_real_id ON subways ( real_id )");

        // Link table between stores and subways; a store can have several subways and a subway
        // several stores. No UNIQUE constraint stops the same pair from being stored twice.
        db.execSQL("CREATE TABLE store_subway (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", store_id INTEGER" +
                ", subway_id INTEGER)");
        // One index per side keeps lookups fast in both directions, from a store to its subways
        // and from a subway to its stores.
        db.execSQL("CREATE INDEX IF NOT EXISTS store_subway_store_id ON store_subway ( store_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS store_subway_subway_id ON store_subway ( subway_id )");

        // store_id is UNIQUE, so a store has at most one favorite row. is_deleted and version sit
        // on that row, not on the store.
        db.execSQL("CREATE TABLE favorite_stores (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", store_id INTEGER UNIQUE" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE groups" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", root_id INTEGER" +
                ", custom_group_id INTEGER" +
                ", name TEXT" +
                ", image_url TEXT" +
                ", is_main INTEGER" +
                ", is_last INTEGER" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // Parent links live in their own table, not in a column of groups, so a single group can
        // have any number of parent rows.
        db.execSQL("CREATE TABLE group_parent (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", group_id INTEGER" +
                ", parent_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS group_parent_group_id ON group_parent ( group_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS group_parent_parent_id ON group_parent ( parent_id )");

        db.execSQL("CREATE TABLE actmatters" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS actmatters_real_id ON actmatters ( real_id )");

        // recipe is also added by the step for version 1, and brand_id, group_id and the other ids
        // hold plain numbers that SQLite does not check against any table.
        db.execSQL("CREATE TABLE items" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", name_lower TEXT" +
                ", is_otc INTEGER" +
                ", code TEXT" +
                ", min_age TEXT" +
                ", use_method TEXT" +
                ", pack_quantity TEXT" +
                ", shelf_life TEXT" +
                ", instruction TEXT" +
                ", recipe INTEGER" +
                ", group_id INTEGER" +
                ", brand_id INTEGER" +
                ", country_id INTEGER" +
                ", substance_form_id INTEGER" +
                ", detail_descr TEXT" +
                ", rating DOUBLE" +
                ", sort INTEGER" +
                ", is_main INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE INDEX IF NOT EXISTS items_brand_id ON items ( brand_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS items_sort ON items ( sort )");
        // Ordered index on the stored lowercase name; queries that filter or sort by name_lower
        // can use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS items_name_lower ON items ( name_lower ASC)");

        db.execSQL("CREATE TABLE brands" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS brands_real_id ON brands ( real_id )");

        // Dates are stored as INTEGER columns. version here is cleared to NULL on every row by the
        // step for version 2.
        db.execSQL("CREATE TABLE orders" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", display_number TEXT" +
                ", uuid TEXT" +
                ", city_id INTEGER" +
                ", store_id INTEGER" +
                ", store_address TEXT" +
                ", type_id INTEGER" +
                ", message TEXT" +
                ", fio TEXT" +
                ", phone TEXT" +
                ", email TEXT" +
                ", status_id INTEGER" +
                ", positions INTEGER" +
                ", amount DOUBLE" +
                ", discount DOUBLE" +
                ", total_amount DOUBLE" +
                ", arrival_date INTEGER" +
                ", end_date INTEGER" +
                ", reservation_finish_date INTEGER" +
                ", creation_date INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // Each line keeps copies of item_name, brand_name, image_url and price, so an order still
        // reads the values it was stored with after the items table changes.
        db.execSQL("CREATE TABLE order_items" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", order_id INTEGER" +
                ", item_id INTEGER" +
                ", item_name TEXT" +
                ", brand_name TEXT" +
                ", image_url TEXT" +
                ", price DOUBLE" +
                ", quantity DOUBLE" +
                ", amount INTEGER" +
                ", is_gift INTEGER)");

        db.execSQL("CREATE TABLE order_statuses" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", color TEXT" +
                ", is_over INTEGER" +
                ", can_canceled INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // item_id is UNIQUE, so each item has one cart row and more of it means a higher quantity.
        // is_gift is 0 when an insert leaves it out. price, discount_price and is_gift also reach
        // older databases through the step for version 2.
        db.execSQL("CREATE TABLE cart_items" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER UNIQUE" +
                ", quantity INTEGER" +
                ", price DOUBLE" +
                ", discount_price DOUBLE" +
                ", is_gift INTEGER DEFAULT 0" +
                ", for_next_order INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cart_items_item_id ON cart_items ( item_id )");

        // Rows here are deleted by the step for version 4, and databases created from version 5 on
        // skip that step.
        db.execSQL("CREATE TABLE client" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", last_name TEXT" +
                ", middle_name TEXT" +
                ", gender TEXT" +
                ", email TEXT" +
                ", phone TEXT" +
                ", extra_phone TEXT" +
                ", birthday INTEGER" +
                ", news_agreement INTEGER" +
                ", card_number TEXT" +
                ", is_blocked INTEGER" +
                ", bonuses DOUBLE" +
                ", bonuses_inactive DOUBLE" +
                ", bonuses_expire DOUBLE" +
                ", date_expire INTEGER" +
                ", is_phone_confirmed INTEGER)");

        // An item may have many barcodes. The index on barcode lets a scanned code be matched to
        // item_id without scanning the whole table.
        db.execSQL("CREATE TABLE item_barcode (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", barcode TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_barcode_item_id ON item_barcode ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_barcode_barcode ON item_barcode ( barcode )");

        db.execSQL("CREATE TABLE item_image (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", image_url TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_image_item_id ON item_image ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_image_image_url ON item_image ( image_url )");

        // item_id is UNIQUE even though city_id is stored, so for a given item only one city's
        // price row can exist at a time; a row for another city must replace it. real_id is not
        // unique here. price_crossed also reaches older databases through the step for version 5.
        db.execSQL("CREATE TABLE items_in_cities" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER" +
                ", item_id INTEGER UNIQUE" +
                ", price DOUBLE" +
                ", bonuses_accrual INTEGER" +
                ", bonuses DOUBLE" +
                ", discount_price DOUBLE" +
                ", price_crossed DOUBLE" +
                ", available_count INTEGER" +
                ", stores_count_reserve INTEGER" +
                ", stores_count_online INTEGER" +
                ", city_id INTEGER" +
                ", is_deleted INTEGER" +
                ", stores_quantity INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS items_in_cities_city_id ON items_in_cities ( city_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS items_in_cities_item_id ON items_in_cities ( item_id )");
        // Index on price lets queries that sort or filter by price use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS items_in_cities_price ON items_in_cities ( price )");

        db.execSQL("CREATE TABLE item_group (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", group_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_group_item_id ON item_group ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_group_group_id ON item_group ( group_id )");

        db.execSQL("CREATE TABLE item_actmatter (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", actmatter_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_actmatter_item_id ON item_actmatter ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_actmatter_actmatter_id ON item_actmatter ( actmatter_id )");

        db.execSQL("CREATE TABLE properties_table (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", key TEXT" +
                ", is_deleted INTEGER" +
                ", is_new_screen INTEGER" +
                ", sort INTEGER" +
                ", version INTEGER)");

        // Each value row joins one property (prop_id) to one item (item_id); an item holds one row
        // per property value.
        db.execSQL("CREATE TABLE property_values_table (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", prop_id INTEGER" +
                ", item_id INTEGER" +
                ", value TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // item_id is UNIQUE, giving at most one favorite row per item, alongside a keep_visible
        // flag.
        db.execSQL("CREATE TABLE favorite_items (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER UNIQUE" +
                ", keep_visible INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS favorite_items_item_id ON favorite_items ( item_id )");

        // Unlike cart_items, item_id is not unique here, so an item can have several rows, each
        // with its own quantity, price and shelf_life.
        db.execSQL("CREATE TABLE cart_store_items (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", quantity INTEGER" +
                ", price DOUBLE" +
                ", shelf_life INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cart_store_items_item_id ON cart_store_items ( item_id )");

        // Each row is one directed pair from item_id to analog_item_id. Both columns are indexed
        // so lookups work from either side, but a reverse pair is stored only if it is inserted as
        // its own row.
        db.execSQL("CREATE TABLE analogues (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", analog_item_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS analogues_item_id ON analogues ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS analogues_analog_item_id ON analogues ( analog_item_id )");

        // Same directed pair layout as analogues, linking an item to another item through
        // form_item_id.
        db.execSQL("CREATE TABLE forms (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", form_item_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS forms_item_id ON forms ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS forms_form_item_id ON forms ( form_item_id )");

        // No UNIQUE on name, so the same query can be stored more than once. AUTOINCREMENT never
        // reuses an _id, so ordering by _id gives insertion order even after deletes.
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", name TEXT)");

        db.execSQL("CREATE TABLE articles" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", preview_descr TEXT" +
                ", detail_descr_under TEXT" +
                ", image_url TEXT" +
                ", image_ratio REAL" +
                ", is_main INTEGER" +
                ", date_publish INTEGER" +
                ", active_days INTEGER" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE offers" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", image_url TEXT" +
                ", image_ratio DOUBLE" +
                ", detail_descr TEXT" +
                ", date_publish INTEGER" +
                ", publish_active_days INTEGER" +
                ", active_days_text TEXT" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // Plain link tables for offers with no indexes, so lookups by offer_id or city_id scan the
        // whole table.
        db.execSQL("CREATE TABLE offers_cities (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", offer_id INTEGER" +
                ", city_id INTEGER)");

        db.execSQL("CREATE TABLE offer_items (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", offer_id INTEGER" +
                ", item_id INTEGER)");

        // requires_situation_id and the requires_ columns of situations are INTEGER flags or ids;
        // subject_id links each situation to a row here by number only.
        db.execSQL("CREATE TABLE feedback_subjects_table " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", requires_situation_id INTEGER" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE feedback_situations_table " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", subject_id INTEGER" +
                ", requires_order_code INTEGER" +
                ", requires_store_id INTEGER" +
                ", requires_card_number INTEGER" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE socials" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", android_ico_url TEXT" +
                ", ios_ico_url TEXT" +
                ", page_url REAL" +
                ", sort INTEGER" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE countries" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        db.execSQL("CREATE TABLE substance" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");

        // name, a filter_values text blob and a temp flag; no UNIQUE, so several filters can share
        // a name.
        db.execSQL("CREATE TABLE items_filter " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", name TEXT" +
                ", filter_values TEXT" +
                ", temp INTEGER)");

        // No key or UNIQUE column, so how many token rows exist depends entirely on how writers
        // insert or replace them.
        db.execSQL("CREATE TABLE push_token (token TEXT)");

        db.execSQL("CREATE TABLE stickers" +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", real_id INTEGER UNIQUE" +
                ", name TEXT" +
                ", text_color TEXT" +
                ", bg_color TEXT" +
                ", is_deleted INTEGER" +
                ", version INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS stickers_real_id ON stickers ( real_id )");

        db.execSQL("CREATE TABLE item_sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", item_id INTEGER" +
                ", sticker_id INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_sticker_item_id ON item_sticker ( item_id )");
        db.execSQL("CREATE INDEX IF NOT EXISTS item_sticker_sticker_id ON item_sticker ( sticker_id )");
    }

    /**
     * oldVersion picks the first step, and each later case runs after it; newVersion is not read,
     * so any stored version from 1 to 5 is brought to 6. For example, oldVersion 3 runs the
     * throwable column, the client delete and the price_crossed column, in that order. A fresh
     * database never comes here, because onCreate already holds every added column, and ALTER
     * TABLE ADD COLUMN fails on a column that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every later migration step is applied as well.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE items ADD COLUMN recipe INTEGER;");
            case 2:
                db.execSQL("ALTER TABLE cart_items ADD COLUMN price DOUBLE;");
                db.execSQL("ALTER TABLE cart_items ADD COLUMN discount_price DOUBLE;");
                // Adding a column with DEFAULT 0 fills 0 into every cart row that already exists.
                db.execSQL("ALTER TABLE cart_items ADD COLUMN is_gift INTEGER DEFAULT 0;");

                // Sets version to NULL on every stored order, so no order row keeps the version
                // value it had before this step.
                db.execSQL("UPDATE orders SET version = NULL");

                db.execSQL("ALTER TABLE order_items ADD COLUMN is_gift INTEGER DEFAULT 0;");
            case 3:
                db.execSQL("ALTER TABLE requests_state ADD COLUMN throwable TEXT;");
            case 4:
                // Removes every cached client row and keeps the table and its columns.
                db.execSQL("DELETE FROM client");
            case 5:
                db.execSQL("ALTER TABLE items_in_cities ADD COLUMN price_crossed DOUBLE");
        }
    }
}
