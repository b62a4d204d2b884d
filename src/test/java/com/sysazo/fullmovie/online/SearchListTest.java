/*
 * Runs the list screen bountyarea and its search subclass bountytra against the local ApiServer.
 * search builds a list intent from "which" and "title", and submit types into the toolbar
 * SearchView and returns the intent this starts. waitShown polls while advancing the looper one
 * second at a time, until items are in, laid out and the progress view is gone. names then reads
 * every adapter position by binding it into a fresh holder, so items off screen are read too. The
 * expected orders are fixed strings that must match the catalogue the server serves.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * bountyarea (a "which" search with paging, sorts, failure dialog and search box) and bountytra.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchListTest {
    /** Search "on" (10 movies, 2 pages) in the server's order and sorted by rating, views, year. */
    static final String SHOWN = "Iron Harbor|Shadows over Kelton|Steel Monsoon|Letters to Lisbon|Red Canyon Run|"
            + "Pocket Dragons|Frontier Protocol|Night Convoy|Moonbeam Express|Salt and Stone";
    /**
     * Each sort restarts from page 0, so all ten names appear only after the second page is
     * loaded.
     */
    static final String BY_RATING = "Pocket Dragons|Iron Harbor|Moonbeam Express|Frontier Protocol|Letters to Lisbon|"
            + "Salt and Stone|Steel Monsoon|Red Canyon Run|Shadows over Kelton|Night Convoy";
    static final String BY_VIEWS = "Pocket Dragons|Iron Harbor|Moonbeam Express|Frontier Protocol|Steel Monsoon|"
            + "Red Canyon Run|Shadows over Kelton|Letters to Lisbon|Night Convoy|Salt and Stone";
    static final String BY_YEAR = "Frontier Protocol|Letters to Lisbon|Iron Harbor|Pocket Dragons|Shadows over Kelton|"
            + "Moonbeam Express|Steel Monsoon|Red Canyon Run|Night Convoy|Salt and Stone";

    /** The names the list's adapter shows, as its items bind them. */
    static String names(RecyclerView list) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A null adapter yields an empty string.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 for each position, so binding does not depend on which
            // rows are on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.append(i == 0 ? "" : "|").append(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText());
        }
        return out.toString();
    }

    /**
     * Waits (running the screen's 1 s delayed page update) until at least n movies are in and laid
     * out and loading is over.
     */
    static void waitShown(bountyarea area, int n) {
        TestServer.waitFor(() -> {
            // Each poll advances one second, the delay of the screen's page update, so that update
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // min(n, 1) asks for no laid-out children when n is 0, so an empty result counts as
            // shown once loading is over.
            return area.recyclerView.getAdapter() != null && area.recyclerView.getAdapter().getItemCount() >= n
                    && area.recyclerView.getChildCount() >= Math.min(n, 1)
                    && area.findViewById(R.id.progrez).getVisibility() == View.GONE;
        });
    }

    static Intent search(String which, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), bountyarea.class).putExtra("which", which).putExtra("title", title);
    }

    /** Submits a query in the screen's toolbar search box and returns the intent it started. */
    static Intent submit(Activity activity, String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Removes the started intent from the queue and returns it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsWhichAddsThePageOnScrollAndSortsByEachControl() throws Exception {
        ApiServer server = TestServer.start();
        try {
            bountyarea area = Robolectric.buildActivity(bountyarea.class, search("on", "Results")).setup().get();
            // The first page holds six; scrolling to its last position loads the second, for ten
            // in all.
            waitShown(area, 6);
            area.recyclerView.scrollToPosition(5);
            waitShown(area, 10);
            assertEquals(SHOWN, names(area.recyclerView));
            int[] controls = {R.id.fab_rate, R.id.fab_view, R.id.fab_year, R.id.cr_rate, R.id.cr_view, R.id.cr_year};
            String[] expected = {BY_RATING, BY_VIEWS, BY_YEAR, BY_RATING, BY_VIEWS, BY_YEAR};
            for (int i = 0; i < controls.length; i++) {
                // fab_add is clicked before each sort control, and each sort starts again from six
                // items.
                area.findViewById(R.id.fab_add).performClick();
                area.findViewById(controls[i]).performClick();
                waitShown(area, 6);
                area.recyclerView.scrollToPosition(5);
                waitShown(area, 10);
                assertEquals(expected[i], names(area.recyclerView));
            }
            // a sort picked while the next page is asked for drops that page, and paging goes on
            area.findViewById(R.id.fab_add).performClick();
            area.findViewById(R.id.fab_view).performClick();
            waitShown(area, 6);
            // A large scroll reaches the end and asks for the next page, and the sort below is
            // picked before that page arrives.
            area.recyclerView.scrollBy(0, 100000);
            area.findViewById(R.id.fab_add).performClick();
            area.findViewById(R.id.fab_rate).performClick();
            waitShown(area, 6);
            area.recyclerView.scrollToPosition(5);
            waitShown(area, 10);
            assertEquals(BY_RATING, names(area.recyclerView));
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownShowsTheDialogWhoseOkStartsTheSameSearchAgain() {
        Intent intent = search("Action", "Action");
        // No server is running, so the load fails, and the not-found layout shows together with
        // the dialog.
        bountyarea area = Robolectric.buildActivity(bountyarea.class, intent).setup().get();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, area.findViewById(R.id.lyt_not_found).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent again = shadowOf(area).getNextStartedActivity();
        // filterEquals ignores extras, so the which and title extras are checked one by one.
        assertTrue(again.filterEquals(intent));
        assertEquals("Action", again.getStringExtra("which"));
        assertEquals("Action", again.getStringExtra("title"));
    }

    @Test
    public void searchBoxOpensBountytraWithMatchesOrTheNotFoundLayout() throws Exception {
        ApiServer server = TestServer.start();
        try {
            bountyarea area = Robolectric.buildActivity(bountyarea.class, search("Action", "Action")).setup().get();
            waitShown(area, 6);
            Intent found = submit(area, "harbor");
            assertEquals(bountytra.class.getName(), found.getComponent().getClassName());
            // bountytra opens on the submitted query and lists the matches.
            bountytra results = Robolectric.buildActivity(bountytra.class, found).setup().get();
            waitShown(results, 1);
            assertEquals("Iron Harbor", names(results.recyclerView));
            assertEquals(View.GONE, results.findViewById(R.id.lyt_not_found).getVisibility());
            // back on the first screen, its sort still searches its own which
            area.findViewById(R.id.fab_add).performClick();
            area.findViewById(R.id.fab_rate).performClick();
            waitShown(area, 6);
            // These six come from a rating sort of "Action", not of the query.
            assertEquals("Blade of the Tides|Iron Harbor|Frontier Protocol|Midnight Courier|Steel Monsoon|Red Canyon Run",
                    names(area.recyclerView));

            // two words: page 0 has the one match, and the next page, asked for in full, adds nothing
            bountytra twoWords = Robolectric.buildActivity(bountytra.class, submit(results, "iron harbor")).setup().get();
            waitShown(twoWords, 1);
            // The space in the query is sent encoded as %20. After the request for page 1,
            // waitShown runs again so its response is applied before the list is checked.
            TestServer.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/search?q=iron%20harbor&p=1&")));
            waitShown(twoWords, 1);
            assertEquals("Iron Harbor", names(twoWords.recyclerView));
            // The screen's title is the query itself.
            assertEquals("iron harbor", twoWords.getTitle().toString());

            bountytra none = Robolectric.buildActivity(bountytra.class, submit(results, "zzz")).setup().get();
            // n is 0 here, so the wait ends when loading ends, even with no results.
            waitShown(none, 0);
            assertEquals(View.VISIBLE, none.findViewById(R.id.lyt_not_found).getVisibility());
        } finally {
            server.stop();
        }
    }
}
