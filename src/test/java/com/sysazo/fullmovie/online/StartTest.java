/*
 * An end-to-end Robolectric test. It starts TestServer, launches the splash through
 * SplashTest.launch() and waits until the splash starts bountydrop. Then it checks the intent's
 * extras, the static catalogue fields on bountygreat and the "IDS" value kept in LocalDb. It
 * builds bountydrop from that same intent and waits until its first ViewPager page fills its
 * RecyclerView. Finally it checks the tab titles and the first grid text against what the splash
 * loaded. describe() flattens a view tree into text for both the printout and the asserts.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import app.movie.data.LocalDb;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the server's replacement, then the app as Android starts it (the Application class,
 * the launcher intent), followed to the home screen; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsTheCatalogueAndHomeShowsTheTabs() throws Exception {
        // Started before the splash so its requests have an answer; the finally block stops it,
        // which frees the port for the next test.
        ApiServer server = TestServer.start();
        try {
            bountygreat splash = SplashTest.launch().get();
            System.out.println("== splash: " + describe(splash.findViewById(android.R.id.content)));
            // Polls with peek, which leaves the intent queued; the next line takes it off with
            // getNextStartedActivity.
            TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(bountydrop.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("statusads", false) && intent.getBooleanExtra("fbad", false));
            assertEquals(Boolean.TRUE, bountygreat.contentEnabled);
            assertEquals("3", new LocalDb(splash).getValue("IDS"));
            System.out.println("== splash loaded " + bountygreat.movies.size() + " movies, "
                    + bountygreat.tags.size() + " tags; opens " + intent.getComponent().getShortClassName());

            // commit() writes synchronously, so the flag is already stored when bountydrop is
            // created on the next line.
            splash.getSharedPreferences("prefs", 0).edit().putBoolean("agreed", true).commit();
            // Built from the captured intent, so home receives the same "statusads" and "fbad"
            // extras.
            bountydrop home = Robolectric.buildActivity(bountydrop.class, intent).setup().get();
            TabLayout tabs = home.findViewById(R.id.tab_layout);
            ViewPager pager = home.findViewById(R.id.view_pager);
            // Each poll also advances the main looper by 100 ms so delayed posts run. The guard on
            // getChildCount avoids getChildAt(0) before the pager has created a page.
            TestServer.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                RecyclerView grid = pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.vertical_courses_list);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
            });
            // The tabs must follow bountygreat.tags one for one: same count, and the titles in the
            // same order.
            assertEquals(10, tabs.getTabCount());
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                assertEquals(bountygreat.tags.get(i).getName(), tabs.getTabAt(i).getText());
                titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("== home tabs: " + titles);
            RecyclerView grid = pager.getChildAt(0).findViewById(R.id.vertical_courses_list);
            System.out.println("== home, first tab (" + grid.getAdapter().getItemCount() + " movies): " + describe(grid));
            // describe separates texts with "; ", so the first shown text must be the first loaded
            // movie's name.
            assertTrue(describe(grid).startsWith(bountygreat.movies.get(0).getName() + "; "));
        } finally {
            server.stop();
        }
    }

    /** The texts a view tree shows, in order. */
    static String describe(View view) {
        // Walks the tree depth first, parent before children. It keeps only visible TextViews with
        // non-empty text; for example, a group holding "A", a hidden "X" and "B" gives "A; B; ".
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append("; ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
