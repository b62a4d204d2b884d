/*
 * Drives the ten list tabs, each hosted alone in a plain activity, against an ApiServer on the
 * port from the app's loadawl string. host sets bountygreat's static flag and list before the
 * fragment is added; shown, scrollDown and scrollToEnd then read the grid and page it. EachTab
 * runs the same paging, sort and failure checks for every tab against a catalogue it rewrites, and
 * compares the grid with what the server itself returns. Rules covers the empty tab and the first
 * tab's use of the splash list. Every test stops its server in finally, so the fixed port is free
 * for the next one.
 */
package app.movie.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.movie.common.Movie;

import com.attribute.contris.AppUtils;
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.TestServer;
import com.sysazo.fullmovie.online.bountygreat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ten tabs of bountydrop, each fragment added to an activity with the app's theme after the
 * splash has set contentEnabled and its movie list, against the API server's replacement.
 */
@RunWith(Enclosed.class)
public class TabFragmentsTest {
    /** The activity the last host call added its tab to. */
    static ActivityController<AppCompatActivity> hosting;

    /** Adds the tab to an activity as bountydrop's pager does, after the splash's flag and list; returns its grid. */
    static RecyclerView host(Fragment tab, ArrayList<Movie> splashMovies) {
        bountygreat.contentEnabled = true;
        bountygreat.movies = splashMovies;
        // setup takes the activity through create, start and resume, so the tab is added to a
        // resumed host.
        hosting = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = hosting.get();
        // commitNow adds the fragment synchronously, so its view exists when the next line looks
        // up the grid.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView().findViewById(R.id.vertical_courses_list);
    }

    /** The names the grid's adapter binds, in order. */
    static List<String> shown(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // Every position is bound into a fresh holder rather than read from laid-out children, so
        // rows scrolled off screen are still counted.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Scrolls to the top and then to the end, as a user does, which asks for the next page. */
    static void scrollDown(RecyclerView grid) {
        // Going up first makes the downward scroll a real move, even when the grid already sits at
        // the end after an earlier page.
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000);
    }

    /**
     * Scrolls to the end and waits until the grid's own adapter is told of the next page (the
     * page's movies join the list that adapter holds either way; only the notice makes the grid
     * lay them out).
     */
    static void scrollToEnd(RecyclerView grid) {
        // An array, so that both the observer and the waiting lambda can change and read the same
        // flag.
        boolean[] told = {false};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        scrollDown(grid);
        TestServer.waitFor(() -> {
            // Each poll lets the main looper run and moves the clock on a second, so the reply's
            // posted work and any delayed notice run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return told[0];
        });
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class EachTab {
        /** Each button and card of the sort menu has its own listener; the cards set the key later pages use. */
        private static final int[] CONTROLS =
                {R.id.fab_rate, R.id.cr_view, R.id.fab_year, R.id.cr_rate, R.id.fab_view, R.id.cr_year};
        private static final String[] SORTS = {"rating", "viewed", "years", "rating", "viewed", "years"};

        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static List<Object[]> tabs() {
            // Each row gives the tab's key in the server's list path, the genre its movies are put
            // in, and the fragment class. getsearmore gets an empty genre, and the {0} in the name
            // puts the key in the report.
            return Arrays.asList(new Object[][] {
                    {"getsearmore", "", MovieListFragment.class}, {"moredu", "Action", HomeFragment.class},
                    {"moretig", "Comedy", MovieListFragment4.class}, {"morepat", "Drama", MovieListFragment3.class},
                    {"morelim", "Horror", MovieListFragment6.class}, {"morenam", "Sci-Fi", MovieListFragment8.class},
                    {"morejuh", "Romance", MovieListFragment2.class}, {"morepan", "Thriller", HomeFragment2.class},
                    {"morelan", "Animation", MovieListFragment5.class},
                    {"moreluh", "Documentary", MovieListFragment7.class}});
        }

        private final String tab;
        private final String genre;
        private final Class<? extends Fragment> type;
        /**
         * Replaced by every serve call, so it always points at the running server.
         */
        private ApiServer server;

        public EachTab(String tab, String genre, Class<? extends Fragment> type) {
            this.tab = tab;
            this.genre = genre;
            this.type = type;
        }

        /** The server's pages 0..pages-1 of this tab in the srt order. */
        private List<String> served(String srt, int pages) throws Exception {
            List<String> names = new ArrayList<>();
            for (int p = 0; p < pages; p++) {
                // For example, p = 1 and srt = rating ask for /list/moredu?page=1&srt=rating. With
                // srt null the parameter is left out, which is the order a tab starts in.
                JSONArray page = new JSONObject(AppUtils.fetchUrl(server.baseUrl() + "/list/" + tab + "?page=" + p
                        + (srt == null ? "" : "&srt=" + srt))).getJSONArray("kalbe");
                for (int i = 0; i < page.length(); i++) {
                    // Pages from consecutive requests are appended in order, so the result is the
                    // whole list the grid should hold after that many pages.
                    names.add(page.getJSONObject(i).getString("unmee"));
                }
            }
            return names;
        }

        private void expect(RecyclerView grid, List<String> names) {
            // the idle moves the clock on: some tabs show a later page 1000 ms after it came
            TestServer.waitFor(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // The adapter is null until the first reply sets one; the size must match before
                // the names are bound and compared in order.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == names.size();
            });
            assertEquals(names, shown(grid));
        }

        /** Starts the server on a copy of the catalogue with every movie in the genre given, or with none. */
        private void serve(String inGenre) throws Exception {
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/apiserver/catalogue.json")), StandardCharsets.UTF_8));
            JSONArray movies = catalogue.getJSONArray("movies");
            for (int i = 0; i < movies.length(); i++) {
                // Setting the genre on every movie puts the whole catalogue in this one tab's
                // genre.
                movies.getJSONObject(i).put("genre", inGenre);
            }
            // With null the movies are then dropped altogether, so every list and sort the server
            // answers is empty.
            if (inGenre == null) {
                catalogue.put("movies", new JSONArray());
            }
            // A temporary copy leaves the shipped stub file unchanged; it is removed when the JVM
            // exits.
            File file = File.createTempFile("catalogue", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
            // The port comes from the same loadawl string the app builds its requests from, so
            // those requests reach this server.
            String settings = RuntimeEnvironment.getApplication().getString(R.string.loadawl);
            server = ApiServer.start(Uri.parse(settings).getPort(), file);
        }

        /** Waits until the sort's big loader and the page loader are gone and not-found is shown. */
        private void expectNotFound(View root) {
            TestServer.waitFor(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return root.findViewById(R.id.progrezz).getVisibility() == View.GONE
                        && root.findViewById(R.id.progrez).getVisibility() == View.GONE
                        && root.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE;
            });
        }

        private void pickSort(View root, int control) {
            // fab_add opens the sort menu, and the second click picks one of its buttons or cards.
            root.findViewById(R.id.fab_add).performClick();
            root.findViewById(control).performClick();
        }

        /**
         * Every movie of the catalogue is put in this tab's genre, so each tab has a second page (the
         * shipped catalogue gives one to getsearmore and moredu only).
         * After the first page and each sort from the menu's buttons and cards, scrolling to the
         * end adds the next page in the same order.
         */
        @Test
        public void firstPageSortsAndNextPage() throws Exception {
            serve(genre);
            try {
                // An empty splash list makes the tab ask for its own first page. newInstance needs
                // each fragment class to have a public no-argument constructor.
                RecyclerView grid = host(type.newInstance(), new ArrayList<>());
                // The grid's parent holds the loaders and the not-found layout that the checks
                // look up.
                View root = (View) grid.getParent();
                expect(grid, served(null, 1));
                assertEquals(View.GONE, root.findViewById(R.id.lyt_not_found).getVisibility());
                scrollToEnd(grid);
                expect(grid, served(null, 2));
                // Each sort starts again from page 0 in its own order, so its two pages replace
                // everything shown before.
                for (int i = 0; i < CONTROLS.length; i++) {
                    pickSort(root, CONTROLS[i]);
                    expect(grid, served(SORTS[i], 1));
                    scrollToEnd(grid);
                    expect(grid, served(SORTS[i], 2));
                }
            } finally {
                server.stop();
            }
        }

        /**
         * A next page that fails is asked for again on the next scroll; a page asked for before a
         * new sort is dropped, and paging goes on in the new order; a sort that finds nothing or
         * fails shows not-found; a reply after the activity is gone is dropped.
         */
        @Test
        public void failedStaleAndEmptyRepliesKeepTheListRight() throws Exception {
            serve(genre);
            try {
                RecyclerView grid = host(type.newInstance(), new ArrayList<>());
                View root = (View) grid.getParent();
                expect(grid, served(null, 1));
                // With the server down, the next-page request fails; the wait ends once the page
                // loader is hidden again.
                server.stop();
                scrollDown(grid);
                TestServer.waitFor(() -> {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    return root.findViewById(R.id.progrez).getVisibility() == View.GONE;
                });
                // Restarted on the same port, so the retry on the next scroll reaches it. The grid
                // must then hold exactly two pages, with the failed page neither lost nor doubled.
                serve(genre);
                scrollToEnd(grid);
                expect(grid, served(null, 2));

                // This asks for unsorted page 2 just before the sort, so matching only the rating
                // page shows the late reply is not mixed in.
                scrollDown(grid);
                pickSort(root, R.id.fab_rate);
                expect(grid, served("rating", 1));
                scrollToEnd(grid);
                expect(grid, served("rating", 2));

                // A sort against a stopped server fails, and a sort against the empty catalogue
                // finds nothing; both must end in not-found with both loaders hidden.
                server.stop();
                pickSort(root, R.id.fab_view);
                expectNotFound(root);
                serve(null);
                pickSort(root, R.id.fab_year);
                expectNotFound(root);
                // Not-found also leaves the grid empty rather than showing the previous sort's
                // movies.
                assertEquals(0, grid.getAdapter().getItemCount());

                // The sort's request goes out, and the activity is destroyed before its reply is
                // handled.
                pickSort(root, R.id.fab_rate);
                hosting.pause().stop().destroy();
                // This server was started by serve(null), so one rating request means the sort
                // asked exactly once.
                TestServer.waitFor(() -> server.requests.stream().filter(r -> r.contains("srt=rating")).count() == 1);
                // The pause gives the reply time to come back, and the idle runs its delivery
                // against the destroyed activity; the test passes when that throws nothing.
                Thread.sleep(500);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            } finally {
                server.stop();
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Rules {

        /** The empty tab (moreluh, no Documentary in the catalogue) shows the not-found layout once answered. */
        @Test
        public void emptyTabShowsNotFound() throws Exception {
            ApiServer server = TestServer.start();
            try {
                RecyclerView grid = host(new MovieListFragment7(), new ArrayList<>());
                // The latest dialog being closed marks the tab's reply as answered.
                TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(0, grid.getAdapter().getItemCount());
                assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.lyt_not_found).getVisibility());
            } finally {
                server.stop();
            }
        }

        /**
         * The first tab shows the splash's list (All Movies' page 0) without a request of its own;
         * scrolling to the end then adds pages 1 to 3, so each catalogue movie shows once, in order.
         */
        @Test
        public void firstTabShowsTheSplashListThenTheNextPages() throws Exception {
            ApiServer server = TestServer.start();
            try {
                // The splash is started from the launcher intent. The wait ends when it starts its
                // next activity, by which point it has set the flag and the movies that host
                // reuses.
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage("com.sysazo.fullmovie.online");
                bountygreat splash = Robolectric.buildActivity(bountygreat.class, launch).setup().get();
                TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
                RecyclerView grid = host(new MovieListFragment(), bountygreat.movies);
                ShadowLooper.idleMainLooper();
                JSONArray catalogue = new JSONObject(new String(Files.readAllBytes(
                        Paths.get("stubs/apiserver/catalogue.json")), StandardCharsets.UTF_8)).getJSONArray("movies");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < catalogue.length(); i++) {
                    names.add(catalogue.getJSONObject(i).getString("name"));
                }
                // The splash's list is page 0, the catalogue's first six names, shown before the
                // tab makes any request of its own.
                assertEquals(names.subList(0, 6), shown(grid));
                // One scroll per page. scrollToEnd returns only once the adapter is told, so each
                // scroll asks for the next page after the last one has arrived.
                for (int page = 1; page <= 3; page++) {
                    scrollToEnd(grid);
                }
                assertEquals(names, shown(grid));
            } finally {
                server.stop();
            }
        }
    }
}
