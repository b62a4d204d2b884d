/*
 * SQLite helper for a single append-only key/value table, kriesuz. insert adds a row to whichever
 * table it is given. getValue returns the value with the highest _id for a key, so older rows for
 * the same key remain but are shadowed. A version bump drops the table and its rows.
 */
package app.movie.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value rows the splash stores from the server's settings: table kriesuz with the key in Tipe
 * and the value in IDIkeh. Each splash run inserts again, so getValue reads the newest row.
 */
public class LocalDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "localdb";
    private static final int DATABASE_VERSION = 1;

    public LocalDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id strictly increasing, which lets getValue sort on it to find the
        // newest row.
        db.execSQL("CREATE TABLE kriesuz (_id INTEGER PRIMARY KEY AUTOINCREMENT, Tipe TEXT, IDIkeh TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS kriesuz");
        onCreate(db);
    }

    /**
     * Returns the new row's id, or -1 when the insert failed.
     */
    public long insert(String table, ContentValues values, String nullColumnHack) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * The newest IDIkeh stored under Tipe = key, or null when there is none.
     */
    public String getValue(String key) {
        Cursor cursor = getReadableDatabase().query("kriesuz", new String[]{"IDIkeh"}, "Tipe = ?",
                new String[]{key}, null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
