/*
 * Stores favourite movies in a SQLite table keyed by movie id. SQLiteOpenHelper creates the table
 * on first open and drops and recreates it on a version bump, which loses all favourites. getAll
 * turns rows back into Movie objects column by column, add upserts one row, and remove and
 * contains match on id. Every method opens the database lazily through the helper.
 */
package app.movie.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.movie.common.Movie;

import java.util.ArrayList;

/**
 * The user's favourite movies, one row per movie id; bountyfavfav lists them and the detail
 * screen adds and removes them.
 */
public class FavoriteDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorites";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favorites";
    /**
     * getAll reads cursor columns by index, so this order must match the setter order there.
     */
    private static final String[] COLUMNS = {
            "id", "name", "rating", "content", "thumbnail", "description", "detail", "year"};

    public FavoriteDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id as PRIMARY KEY is what gives add its replace-on-conflict behaviour and makes contains
        // a single keyed lookup.
        db.execSQL("CREATE TABLE favorites (id TEXT PRIMARY KEY NOT NULL, name TEXT, rating TEXT, "
                + "content TEXT, thumbnail TEXT, description TEXT, detail TEXT, year TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }

    /**
     * All favourites in the order they were added.
     */
    public ArrayList<Movie> getAll() {
        ArrayList<Movie> movies = new ArrayList<Movie>();
        // Ordering by SQLite's implicit rowid gives insertion order. A replaced row is deleted and
        // inserted again with a new rowid, so re-adding a movie moves it to the end.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                Movie movie = new Movie();
                movie.setId(cursor.getString(0));
                movie.setName(cursor.getString(1));
                movie.setRating(cursor.getString(2));
                movie.setContent(cursor.getString(3));
                movie.setThumbnail(cursor.getString(4));
                movie.setDescription(cursor.getString(5));
                movie.setDetail(cursor.getString(6));
                movie.setYear(cursor.getString(7));
                movies.add(movie);
            }
        } finally {
            // Closed in finally, so a failing read does not leak the cursor.
            cursor.close();
        }
        return movies;
    }

    /**
     * Stores the movie; one already stored under the same id is replaced. A movie without an id
     * is not stored.
     */
    public void add(Movie movie) {
        if (movie.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", movie.getId());
        values.put("name", movie.getName());
        values.put("rating", movie.getRating());
        values.put("content", movie.getContent());
        values.put("thumbnail", movie.getThumbnail());
        values.put("description", movie.getDescription());
        values.put("detail", movie.getDetail());
        values.put("year", movie.getYear());
        // CONFLICT_REPLACE removes any existing row with this id before inserting, so one id never
        // yields two rows.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String id) {
        if (id == null) {
            return;
        }
        // The id is bound as a parameter, so quotes in it cannot alter the statement. Deleting an
        // id that is not stored changes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public boolean contains(String id) {
        if (id == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?",
                new String[]{id}, null, null, null);
        try {
            // moveToFirst is true exactly when at least one row matched.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
