/*
 * Checks the two local stores directly against a Robolectric application context. LocalDb keeps
 * rows of a type key and a value, and answers a key with its newest row. FavoriteDb keeps whole
 * movies keyed by id. Each test opens its own store and closes it at the end.
 */
package app.movie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import app.movie.common.Movie;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds one LocalDb row, with the key in the Tipe column and the value in IDIkeh.
     */
    private static ContentValues row(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("Tipe", key);
        values.put("IDIkeh", value);
        return values;
    }

    @Test
    public void localDbGivesTheNewestValueOfAKey() {
        LocalDb db = new LocalDb(ctx);
        db.insert("kriesuz", row("IDS", "2"), null);
        // This IDS row holds quotes and an apostrophe, so the lookup must return the text exactly
        // as stored, not in a quoted or escaped form.
        db.insert("kriesuz", row("IDS", "it's \"3\""), null);
        db.insert("kriesuz", row("STATUS", "true"), null);
        assertEquals("it's \"3\"", db.getValue("IDS"));
        // A key with no row gives null.
        assertNull(db.getValue("BANNER"));
        db.close();
    }

    private static Movie movie(String id, String name) {
        Movie m = new Movie();
        m.setId(id);
        m.setName(name);
        m.setRating("7.8");
        m.setContent("c");
        m.setThumbnail("t");
        m.setDescription("d");
        m.setDetail("e");
        m.setYear("2019");
        return m;
    }

    /**
     * Joins all eight fields so that a single assert shows every column survives the store.
     */
    private static String fields(Movie m) {
        return String.join("|", m.getId(), m.getName(), m.getRating(), m.getContent(), m.getThumbnail(),
                m.getDescription(), m.getDetail(), m.getYear());
    }

    @Test
    public void favouritesRoundTrip() {
        FavoriteDb db = new FavoriteDb(ctx);
        db.add(movie("m02", "Midnight Courier"));
        db.add(movie("m01", "Iron"));
        // Adding m01 again leaves one m01 entry, which carries the newer name and keeps its place
        // after m02.
        db.add(movie("m01", "Iron Harbor"));
        ArrayList<Movie> all = db.getAll();
        assertEquals(2, all.size());
        assertEquals("m02|Midnight Courier|7.8|c|t|d|e|2019", fields(all.get(0)));
        assertEquals("m01|Iron Harbor|7.8|c|t|d|e|2019", fields(all.get(1)));
        assertTrue(db.contains("m01"));
        db.remove("m01");
        assertFalse(db.contains("m01"));
        assertEquals(1, db.getAll().size());
        assertTrue(db.contains("m02"));
        db.close();
    }
}
