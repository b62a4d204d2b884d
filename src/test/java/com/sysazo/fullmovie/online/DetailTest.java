/*
 * Exercises the movie detail screen against a TestServer that is started and stopped around each
 * test. The tests cover opening the screen from a tab tap, the content flag that blocks the tap,
 * the related strip and its See all list, the favourite button and the play intent. detail and
 * opened build bountybra from an intent carrying a Movie with only an id and a name, then wait for
 * its related strip; the rest of the movie's fields come from the server. SearchListTest.names
 * reads a grid as names joined by bars, the form RELATED is written in.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import app.movie.adapter.ItemListener;
import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;
import app.movie.data.FavoriteDb;
import app.movie.list.MovieListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tap on a movie, the detail screen (bountybra) and what it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The six related movies the server gives m01, in order.
     */
    static final String RELATED = "Midnight Courier|Steel Monsoon|Red Canyon Run|Frontier Protocol|Night Convoy|Blade of the Tides";
    ApiServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A movie's detail screen, started as a tap starts it, once its related strip is up. */
    bountybra detail(String id, String name) {
        return opened(id, name).get();
    }

    ActivityController<bountybra> opened(String id, String name) {
        Movie movie = new Movie();
        movie.setId(id);
        movie.setName(name);
        ActivityController<bountybra> detail = Robolectric.buildActivity(bountybra.class,
                new Intent(app, bountybra.class).putExtra("movie", movie)).setup();
        // The strip's list is absent until the related reply arrives, so the wait ends when the
        // lookup finds it.
        TestServer.waitFor(() -> related(detail.get()) != null);
        return detail;
    }

    static RecyclerView related(bountybra detail) {
        return detail.findViewById(R.id.related_container).findViewById(R.id.recycleView);
    }

    @Test
    public void tapInATabCountsAnAdAndOpensTheDetailWithTheServersRelatedMovies() {
        bountygreat splash = SplashTest.launch().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        bountydrop home = Robolectric.buildActivity(bountydrop.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        MovieListFragment tab = (MovieListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The tab shows the splash's list, so the wait ends when the grid has laid out its first
        // row.
        TestServer.waitFor(() -> tab.recyclerView.getChildCount() > 0);
        int ads = bountydrop.adCount;
        // The tap adds one to bountydrop's static ad count, besides opening the detail.
        tab.recyclerView.getChildAt(0).performClick();
        assertEquals(ads + 1, bountydrop.adCount);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(bountybra.class.getName(), intent.getComponent().getClassName());
        bountybra detail = Robolectric.buildActivity(bountybra.class, intent).setup().get();
        // The four texts are joined with bars, so one assert checks the name, rating, year and
        // description as the server gave them.
        String shown = "";
        for (int id : new int[] {R.id.tv_name, R.id.tv_rating, R.id.tv_year, R.id.tv_desc}) {
            shown += ((TextView) detail.findViewById(id)).getText() + "|";
        }
        assertEquals("Iron Harbor|7.8|2019|A retired harbour pilot is pulled back for one last night run through a blockaded port.|", shown);
        TestServer.waitFor(() -> related(detail) != null);
        assertEquals(RELATED, SearchListTest.names(related(detail)));
    }

    @Test
    public void tapWithTheContentFlagOffOrMissingOpensNothingButTellsTheListener() {
        // The flag is static, so it is saved here and restored in finally to leave later tests as
        // they found it.
        Boolean flag = bountygreat.contentEnabled;
        try {
            // Both false and a null flag count as off.
            for (Boolean off : new Boolean[] {false, null}) {
                bountygreat.contentEnabled = off;
                bountyarea area = Robolectric.buildActivity(bountyarea.class, SearchListTest.search("harbor", "harbor")).setup().get();
                SearchListTest.waitShown(area, 1);
                ArrayList<Integer> told = new ArrayList<>();
                ((MovieAdapter) area.recyclerView.getAdapter()).setItemListener(new ItemListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {
                        told.add(position);
                    }
                });
                area.recyclerView.getChildAt(0).performClick();
                assertNull(shadowOf(area).getNextStartedActivity());
                assertEquals(Arrays.asList(0), told);
            }
        } finally {
            bountygreat.contentEnabled = flag;
        }
    }

    @Test
    public void seeAllListsTheRelatedMoviesInBountyareaWithoutSortOrPaging() {
        bountybra detail = detail("m01", "Iron Harbor");
        // a detail screen opened meanwhile (as from the related strip) leaves this one's list
        assertEquals("Orbit of Ash|Distant Signals", SearchListTest.names(related(detail("m04", "Paper Satellites"))));
        detail.findViewById(R.id.bt_related).performClick();
        bountyarea area = Robolectric.buildActivity(bountyarea.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(RELATED, SearchListTest.names(area.recyclerView));
        // The sort button is hidden for this list.
        assertEquals(View.GONE, area.findViewById(R.id.fab).getVisibility());
        // Scrolling to the last row would ask for a next page in a paged list; here the page
        // loader stays hidden and the count stays six.
        area.recyclerView.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, area.findViewById(R.id.progrez).getVisibility());
        assertEquals(6, area.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aRebuiltDetailScreenKeepsItsOwnRelatedStripAfterAnotherOpened() {
        ActivityController<bountybra> first = opened("m01", "Iron Harbor");
        detail("m04", "Paper Satellites");
        // the rebuilt screen's own request is held back, so the strip shown is the restored one
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        try {
            first.recreate();
            assertEquals(RELATED, SearchListTest.names(related(first.get())));
        } finally {
            // Null puts the normal executor back for later tests.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void favouriteButtonStoresAndRemovesTheMovie() {
        bountybra detail = detail("m01", "Iron Harbor");
        Button fav = detail.findViewById(R.id.bt_fav);
        // Each click toggles the button. The first turns the label to unfavourite and stores the
        // movie; the second turns it back and leaves the store empty.
        fav.performClick();
        assertEquals(app.getString(R.string.lbl_unfavourite), fav.getText().toString());
        assertEquals("Iron Harbor", new FavoriteDb(app).getAll().get(0).getName());
        fav.performClick();
        assertEquals(app.getString(R.string.lbl_favourite), fav.getText().toString());
        assertEquals(0, new FavoriteDb(app).getAll().size());
    }

    @Test
    public void playStartsThePlayerWithTheMoviesServersAndSubtitles() {
        bountybra detail = detail("m01", "Iron Harbor");
        detail.findViewById(R.id.bt_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The expected host is the authority of the app's loadawl string, which is this server's
        // address.
        String host = "http://" + Uri.parse(app.getString(R.string.loadawl)).getAuthority();
        assertEquals(bountygras.class.getName(), play.getComponent().getClassName());
        assertEquals("Iron Harbor", play.getStringExtra("title"));
        assertEquals(Arrays.asList("sv", "ph", "tv", "gd"), play.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("sv", "ph", "tv", "gd"), play.getStringArrayListExtra("type"));
        // The first three links are full URLs on this server. The gd link stays the bare id
        // drv-m01, the id the link map is fetched with.
        assertEquals(Arrays.asList(host + "/media/m01-sv.wav", host + "/media/m01-ph22", host + "/hls/m01.m3u8", "drv-m01"),
                play.getStringArrayListExtra("link"));
        assertEquals(Arrays.asList("English", "Indonesian"), play.getStringArrayListExtra("subs"));
        assertEquals(Arrays.asList(host + "/subs/m01/en.srt", host + "/subs/m01/id.srt"), play.getStringArrayListExtra("subs_url"));
        assertEquals(0, play.getIntExtra("prior", -1));
    }
}
