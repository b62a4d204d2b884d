/*
 * Drives the home activity bountydrop under Robolectric against a local ApiServer, reaching it the
 * way the app does. The splash bountygreat fills its static lists from the server, and the intent
 * it starts is replayed into a fresh bountydrop. The static helpers splashToHome, home and dialog
 * are also used by other test classes. serve restarts the server on an edited copy of the
 * catalogue so a test can change what the server reports before it builds home. Results also
 * depend on static fields of bountydrop and bountygreat, such as adCount, showCount, adStatus and
 * the banner and interstitial objects, which outlive a single activity and are set directly by
 * some tests.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import app.movie.data.LocalDb;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The store URI with the app's own package id; the rate drawer item, the share text and the
     * rate dialog's positive button must all lead to it.
     */
    static final String RATE_URL = "market://details?id=com.sysazo.fullmovie.online";
    /**
     * Replaced by serve, so stopServer always stops whichever instance is current.
     */
    private ApiServer server;

    /** The intent the splash starts home with, after it filled bountygreat's lists from the server. */
    static Intent splashToHome() {
        bountygreat splash = SplashTest.launch().get();
        // peek leaves the intent queued, so the next line can take it; waitFor polls because the
        // splash starts home only after its server calls return.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    static bountydrop home(boolean agreed) {
        return home(agreed, null, true);
    }

    /** Home in a new process as the splash starts it; ids, if given, is stored as "IDS" after the splash's. */
    static bountydrop home(boolean agreed, String ids, boolean intro) {
        // commit writes synchronously, so the flag is stored before the splash and home read it;
        // false makes home show the consent dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", agreed).commit();
        // Zeroed because it is static; after this, only the new home's start-up sets it, and that
        // start-up presets it to showCount when the intro extra is true.
        bountydrop.adCount = 0;
        Intent intent = splashToHome();
        // The splash always sends intrhome true; the putExtra below overwrites it with intro, so a
        // test can build home as if it had not come from the intro.
        assertTrue(intent.getBooleanExtra("intrhome", false));
        // Inserted into the "kriesuz" table after splashToHome, so this row follows the splash's
        // own IDS row; showCountZero passes "0" and expects showCount 0, so home reads the later
        // row.
        if (ids != null) {
            ContentValues row = new ContentValues();
            row.put("Tipe", "IDS");
            row.put("IDIkeh", ids);
            new LocalDb(RuntimeEnvironment.getApplication()).insert("kriesuz", row, null);
        }
        // setup runs create, start and resume, but anything home fetches from the server may still
        // be pending when it returns.
        bountydrop home = Robolectric.buildActivity(bountydrop.class, intent.putExtra("intrhome", intro)).setup().get();
        // Clears the finishing flag, so isFinishing checks in the tests reflect only what happens
        // after setup.
        shadowOf(home).resetIsFinishing();
        return home;
    }

    /** The shown dialog holding the view, whose text is message unless that is null. */
    static Dialog dialog(int viewId, String message) {
        // getShownDialogs also keeps dialogs dismissed since, so isShowing picks a live one; the
        // first match in show order is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(viewId);
            // With a non-null message the view is cast to TextView, so viewId must then name a
            // TextView.
            if (d.isShowing() && v != null && (message == null || message.equals(((TextView) v).getText().toString()))) {
                return d;
            }
        }
        throw new AssertionError("no such dialog");
    }

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tenTabsTitledByTheTagsEachItsFragmentAndTheFirstGridShowsTheMovies() {
        bountydrop home = home(true);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(10, tabs.getTabCount());
        Set<Class<?>> pages = new HashSet<>();
        Fragment page = null;
        // Walks the tabs from last to first: each click must move the pager to i, and the page is
        // found by the tag FragmentPagerAdapter gives each page, "android:switcher:<pager
        // id>:<position>"; the loop ends with page holding the first tab's fragment.
        for (int i = 9; i >= 0; i--) {
            tabs.getTabAt(i).view.performClick();
            // Lets the tab selection and pager change run before they are read.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(bountygreat.tags.get(i).getName(), tabs.getTabAt(i).getText());
            page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            pages.add(page.getClass());
        }
        // Ten distinct classes means every tab has its own fragment type.
        assertEquals(10, pages.size());
        RecyclerView grid = page.getView().findViewById(R.id.vertical_courses_list);
        // The grid is filled from the server asynchronously; a child count above zero means it is
        // laid out, so getChildAt(0) exists.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6 && grid.getChildCount() > 0);
        assertEquals("Iron Harbor", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void consentDialogShowsTheServersTextAcceptStoresAgreedAndDeclineCloses() {
        bountydrop home = home(false);
        // The consent dialog appears after a posted delay, so the looper clock is advanced 600 ms
        // before looking for it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Dialog consent = dialog(R.id.bt_accept, null);
        WebView text = consent.findViewById(R.id.zwebView);
        // The consent text comes from the server and is loaded with loadDataWithBaseURL.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Do you agree?"));
        consent.findViewById(R.id.bt_accept).performClick();
        assertFalse(consent.isShowing());
        assertTrue(home.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("agreed", false));
        // Accepting keeps home open, and home then builds its ten tabs.
        assertFalse(home.isFinishing());
        assertEquals(10, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());

        // A second home in the same test; home(false) resets the stored flag, so the dialog shows
        // again.
        bountydrop declined = home(false);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Dialog again = dialog(R.id.bt_accept, null);
        again.findViewById(R.id.bt_decline).performClick();
        assertFalse(again.isShowing());
        assertTrue(declined.isFinishing());
    }

    @Test
    public void drawerItemsStartRateShareFavouritesAndPrivacy() {
        bountydrop home = home(true);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        String[] labels = {"Rate this app", "Share this app", "Favourites", "Privacy policy"};
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Reopened each round without animation (false), so the menu is laid out before it is
            // searched by label.
            drawer.openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            ArrayList<View> item = new ArrayList<>();
            home.findViewById(R.id.navigation_view).findViewsWithText(item, labels[i], View.FIND_VIEWS_WITH_TEXT);
            ((View) item.get(0).getParent()).performClick();
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent from the queue, so each round sees only
            // its own.
            started[i] = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(RATE_URL, started[0].getDataString());
        assertEquals(Intent.ACTION_SEND, started[1].getAction());
        assertTrue(started[1].getStringExtra(Intent.EXTRA_TEXT).endsWith(RATE_URL));
        assertEquals(bountyfavfav.class.getName(), started[2].getComponent().getClassName());
        assertEquals(bountygrid.class.getName(), started[3].getComponent().getClassName());
    }

    @Test
    public void toolbarSearchOpensTheSearchScreenWithTheQueryAndItsBanners() {
        bountydrop home = home(true);
        MenuItem search = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("harbor", true);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(bountytra.class.getName(), started.getComponent().getClassName());
        assertEquals("harbor", started.getStringExtra("ibalpunsamo"));
        // the search screen (a bountyarea) shows the banners of both networks through bountydrop.loadBannerAds
        bountyarea area = Robolectric.buildActivity(bountytra.class, started).create().get();
        assertTrue(((ViewGroup) area.findViewById(R.id.bannerss)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) area.findViewById(R.id.bannerss2)).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void backShowsTheExitDialogWhoseYesCloses() {
        bountydrop home = home(true);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // The exit dialog is found by its message view holding the R.string.shaqshq text.
        AlertDialog exit = (AlertDialog) dialog(android.R.id.message, home.getString(R.string.shaqshq));
        assertFalse(home.isFinishing());
        // In this dialog the negative button is the one that finishes home.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    /** Restarts the server on the shipped catalogue with each pattern in turn replaced by the text after it. */
    private void serve(String... replacements) throws Exception {
        // Pairs of (regex, replacement) are applied in order with replaceAll, so an odd count
        // throws and $ or \ in a replacement is special. Each call starts from the shipped
        // stubs/apiserver/catalogue.json, read relative to the working directory, so earlier edits
        // do not carry over.
        File catalogue = File.createTempFile("catalogue", ".json");
        catalogue.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/apiserver/catalogue.json").toPath()), "UTF-8");
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replaceAll(replacements[i], replacements[i + 1]);
        }
        Files.write(catalogue.toPath(), json.getBytes("UTF-8"));
        // The old server is stopped first so the new one can listen on the same port, the one in
        // the R.string.loadawl URL that the app connects to.
        server.stop();
        server = ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.loadawl)).getPort(), catalogue);
    }

    @Test
    public void aTitleInTheServersInfoShowsTheRateDialogInsteadOfTheTabs() throws Exception {
        // A non-empty titledrect in the server's info is what switches home to the rate dialog.
        serve("\"titledrect\": \"\"", "\"titledrect\": \"Rate us\"");
        bountydrop home = home(true);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        AlertDialog rate = (AlertDialog) dialog(android.R.id.message, "Enjoying Full Movie Online? Please rate it in the store.");
        // While the rate dialog shows, no tabs are built.
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RATE_URL, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** One counted call: the count it gives and which interstitials it made afresh. */
    static void count(Context context, int expected, boolean newAdmob, boolean newFb) {
        // Snapshots the static interstitial references, so reference inequality after one counted
        // loadInterstitial call means that object was created anew.
        Object admob = bountydrop.admobInterstitial, fb = bountydrop.fbInterstitial;
        bountydrop.loadInterstitial(context, true);
        assertEquals(expected, bountydrop.adCount);
        assertEquals(newAdmob, admob != bountydrop.admobInterstitial);
        assertEquals(newFb, fb != bountydrop.fbInterstitial);
    }

    @Test
    public void countsToShowCountPreparesAtTheOneBeforeAndShowsWithoutResetWhileNothingLoads() {
        // Built with intro false so the counter is not preset and counting starts at 0; the
        // uncounted call below must leave it there.
        Context context = home(true, null, false);
        assertEquals(3, bountydrop.showCount);
        bountydrop.loadInterstitial(context, false);
        assertEquals(0, bountydrop.adCount);
        count(context, 1, false, false);
        count(context, 2, true, true); // showCount - 1: both unloaded interstitials made afresh
        count(context, 3, true, false); // showCount, STATUS "1": AdMob first; nothing loaded, no reset
        // Past showCount the counter keeps rising, and because nothing loaded and no reset
        // happened, the show branch makes AdMob again.
        count(context, 4, true, false);
        // Set directly, because adStatus is static; this switches the network order without
        // restarting the server.
        bountydrop.adStatus = "0";
        count(context, 5, false, true); // STATUS "0": FB first
        // Here intro is true, so adCount reads 3 (showCount) right after home's start-up.
        home(true); // the intro flag presets the counter to showCount
        assertEquals(3, bountydrop.adCount);
    }

    /** The search screen's banners (through bountydrop.loadBannerAds): the views of the two networks. */
    static Object[] banners(bountydrop home) {
        // A fresh search screen started with a query, as the toolbar search would start it.
        bountyarea area = Robolectric.buildActivity(bountytra.class,
                new Intent(home, bountytra.class).putExtra("ibalpunsamo", "harbor")).create().get();
        return new Object[] {((ViewGroup) area.findViewById(R.id.bannerss)).getChildAt(0),
                ((ViewGroup) area.findViewById(R.id.bannerss2)).getChildAt(0)};
    }

    /**
     * With one network turned off in the config, the first network for the STATUS given is the
     * other one: banners and the counted interstitials up to the show step use it alone. Fewer
     * than ten tags leave the ten tabs untitled.
     */
    @Test
    public void aNetworkTurnedOffOrFewerThanTenTagsBreakNothing() throws Exception {
        // FB turned off and STATUS set to "0" (FB first), so AdMob is left as the only network.
        serve("\"FB\": \"true\"", "\"FB\": \"false\"", "\"STATUS\": \"1\"", "\"STATUS\": \"0\"");
        // Cleared because they are static: a banner or interstitial made under the earlier config
        // would otherwise still be seen.
        bountydrop.fbBanner = null;
        bountydrop.fbInterstitial = null;
        bountydrop home = home(true, null, false);
        Object[] shown = banners(home);
        assertTrue(shown[0] instanceof AdView);
        assertEquals(null, shown[1]);
        count(home, 1, false, false);
        // At showCount - 1 only AdMob is made.
        count(home, 2, true, false);
        // At the show step STATUS "0" prefers FB, but FB is off, so AdMob is made.
        count(home, 3, true, false);

        // serve starts again from the shipped catalogue, so FB and STATUS return to their shipped
        // values and only ADMOB is off.
        serve("\"ADMOB\": \"true\"", "\"ADMOB\": \"false\"");
        bountydrop.admobBanner = null;
        bountydrop.admobInterstitial = null;
        home = home(true, null, false);
        shown = banners(home);
        assertEquals(null, shown[0]);
        assertTrue(shown[1] instanceof com.facebook.ads.AdView);
        count(home, 1, false, false);
        count(home, 2, false, true);
        count(home, 3, false, false);

        // Deletes the text from the comma before each {"list": "morelim" object up to the next
        // ']', that is, the object and everything after it in its array; four tags remain.
        serve(",\\s*\\{\"list\": \"morelim\"[^\\]]*", "");
        home = home(true);
        assertEquals(4, bountygreat.tags.size());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Ten tabs are still built, but with too few tags they are left untitled.
        assertEquals(10, tabs.getTabCount());
        assertTrue(TextUtils.isEmpty(tabs.getTabAt(0).getText()));
    }

    @Test
    public void showCountZeroSendsEveryCountedCallToTheShowBranch() {
        // Passing "0" as the stored IDS gives showCount 0: every counted call goes to the show
        // branch, makes AdMob (STATUS "1"), and still increments the count.
        Context context = home(true, "0", false);
        assertEquals(0, bountydrop.showCount);
        count(context, 1, true, false);
        count(context, 2, true, false);
    }
}
