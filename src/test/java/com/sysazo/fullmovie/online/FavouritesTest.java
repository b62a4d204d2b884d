/*
 * Checks the favourites screen, bountyfavfav, which reads FavoriteDb when it is created. With no
 * stored movies it shows the not-found layout and an empty grid; with stored movies it lists them
 * in the order they were added.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.movie.common.Movie;
import app.movie.data.FavoriteDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Each call builds a new activity, so it reads the store as it stands at that moment.
     */
    static bountyfavfav open() {
        return Robolectric.buildActivity(bountyfavfav.class).setup().get();
    }

    @Test
    public void storedFavouritesFillTheGridAndNoneShowsTheEmptyLayout() {
        bountyfavfav empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());

        FavoriteDb db = new FavoriteDb(RuntimeEnvironment.getApplication());
        String[] names = {"Iron Harbor", "Midnight Courier"};
        for (String name : names) {
            Movie movie = new Movie();
            // The name doubles as the id, which keeps the two entries apart.
            movie.setId(name);
            movie.setName(name);
            db.add(movie);
        }
        bountyfavfav favourites = open();
        RecyclerView grid = favourites.recyclerView;
        assertEquals(View.GONE, favourites.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Both rows are laid out, not only counted, and each shows its name in the order the
        // movies were added.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = grid.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        }
    }
}
