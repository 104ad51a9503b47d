/*
 * Keeps one row per sub-category item in a single SQLite table keyed by the item id, and maps rows
 * to and from SubCategoriesInfo. Every public method opens the database through the helper, does
 * one insert, query or update, and closes the helper again before returning, so no handle stays
 * open between calls. Booleans are written with String.valueOf and read back with
 * Boolean.parseBoolean, and the favourite count travels as text throughout. getItemFav and
 * getItemFavCount share readValue, and both list readers share readItems.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvonix.kishorekumarhitsongs.Models.SubCategoriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the sub-category items with the user's favourite flag and the favourite count.
 * The flag is kept as the string "true" or "false".
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the table and with it every stored favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "itemsManager";
    private static final String TABLE_ITEMS = "items";

    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_SLIDER_IMAGE = "slider_image";
    private static final String KEY_FAVOURITE_COUNT = "favourite_count";
    private static final String KEY_REDIRECTION_STATUS = "redirection_status";
    private static final String KEY_REDIRECTION_APP = "redirection_app";
    private static final String KEY_FAVOURITE = "favourite";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, including the count and both flags; the id is the primary key, so
        // there is at most one row per item.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + "(" + KEY_ID + " TEXT PRIMARY KEY," + KEY_IMAGE + " TEXT,"
                + KEY_SLIDER_IMAGE + " TEXT," + KEY_FAVOURITE_COUNT + " TEXT," + KEY_REDIRECTION_STATUS + " TEXT,"
                + KEY_REDIRECTION_APP + " TEXT," + KEY_FAVOURITE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        onCreate(db);
    }

    /**
     * Inserting an id that is already stored adds no second row, because SQLiteDatabase.insert
     * reports the key conflict by returning -1 instead of throwing.
     */
    public void saveItem(SubCategoriesInfo info) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, info.getId());
        values.put(KEY_IMAGE, info.getImage());
        values.put(KEY_SLIDER_IMAGE, info.getSliderImage());
        values.put(KEY_FAVOURITE_COUNT, info.getFavouriteCount());
        // Stored as the text "true" or "false", which readItems turns back into a boolean with
        // Boolean.parseBoolean.
        values.put(KEY_REDIRECTION_STATUS, String.valueOf(info.isRedirection_status()));
        values.put(KEY_REDIRECTION_APP, info.getRedirection_app());
        values.put(KEY_FAVOURITE, String.valueOf(info.isFavourite()));
        getWritableDatabase().insert(TABLE_ITEMS, null, values);
        close();
    }

    /**
     * True when a row with this id exists; querying the id column alone is enough to count it.
     */
    public boolean checkItem(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, new String[]{KEY_ID}, KEY_ID + "=?",
                new String[]{id}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        close();
        return found;
    }

    public List<SubCategoriesInfo> getAllItems() {
        return readItems(null, null);
    }

    /**
     * Matches the stored text exactly, so pass "true" or "false": "true" returns only the items
     * marked favourite, and "TRUE" returns none.
     */
    public List<SubCategoriesInfo> getItemFavList(String favourite) {
        return readItems(KEY_FAVOURITE + "=?", new String[]{favourite});
    }

    /**
     * The stored flag, "true" or "false"; "false" for an item that is not stored.
     */
    public String getItemFav(String id) {
        return readValue(id, KEY_FAVOURITE, "false");
    }

    /**
     * The stored count; "0" for an item that is not stored.
     */
    public String getItemFavCount(String id) {
        return readValue(id, KEY_FAVOURITE_COUNT, "0");
    }

    /**
     * Rewrites the count and the flag of the row with this id; when no such row exists, nothing
     * changes and no row is added.
     */
    public void updateItem(String id, String favouriteCount, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put(KEY_FAVOURITE_COUNT, favouriteCount);
        values.put(KEY_FAVOURITE, String.valueOf(favourite));
        getWritableDatabase().update(TABLE_ITEMS, values, KEY_ID + "=?", new String[]{id});
        close();
    }

    private String readValue(String id, String column, String absent) {
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, new String[]{column}, KEY_ID + "=?",
                new String[]{id}, null, null, null);
        // moveToFirst is false when no row matches, and then the caller's default is returned.
        String value = cursor.moveToFirst() ? cursor.getString(0) : absent;
        cursor.close();
        close();
        return value;
    }

    private List<SubCategoriesInfo> readItems(String selection, String[] selectionArgs) {
        List<SubCategoriesInfo> items = new ArrayList<>();
        // Null columns selects them all, and a null selection reads the whole table, which is how
        // getAllItems uses it.
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SubCategoriesInfo info = new SubCategoriesInfo();
            info.setId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID)));
            info.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));
            info.setSliderImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SLIDER_IMAGE)));
            info.setFavouriteCount(cursor.getString(cursor.getColumnIndexOrThrow(KEY_FAVOURITE_COUNT)));
            // parseBoolean gives true only for "true" in any letter case, so a null or any other
            // value reads as false.
            info.setRedirection_status(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(KEY_REDIRECTION_STATUS))));
            info.setRedirection_app(cursor.getString(cursor.getColumnIndexOrThrow(KEY_REDIRECTION_APP)));
            info.setFavourite(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(KEY_FAVOURITE))));
            items.add(info);
        }
        cursor.close();
        close();
        return items;
    }
}
