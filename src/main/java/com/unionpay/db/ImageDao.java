package com.unionpay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The splash ad pictures kept on the device (table "images": name, image), as the start-picture
 * download leaves them.
 */
public final class ImageDao {
    static final String DATABASE = "start_pics.db";

    private ImageDao() {
    }

    /** The stored picture of that name (its "name" and "image" bytes), or null. */
    public static ContentValues query(Context context, String name) {
        if (name == null) {
            return null;
        }
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        try {
            // The table is created here as well, so a query before any download finds no row
            // instead of failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS images (name TEXT PRIMARY KEY, image BLOB)");
            Cursor cursor = db.query("images", null, "name = ?", new String[] { name }, null, null, null);
            try {
                // A name with no row gives null, the same as a null name.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                ContentValues values = new ContentValues();
                // The row is copied into the values, so they can still be used after the cursor
                // and the database close.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                return values;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }
}
