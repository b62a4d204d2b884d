/*
 * Exercises the player activity bountygras against the local ApiServer. playIntent opens the
 * detail screen bountybra for a catalogue movie id, waits for its sources and clicks play to
 * capture the real intent the player gets. start then drives a controller through create, start,
 * postCreate and resume. The ExoPlayer is read from the private "player" field by reflection. The
 * waits advance the main looper clock in 100 ms steps while polling, because the activity works
 * through delayed posts and server responses. server.requests, the paths the server received,
 * shows which links and subtitles were fetched.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import apiserver.ApiServer;
import app.movie.common.Movie;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ApiServer server;
    /**
     * Holds the one live activity; set by start and cleared by close, so a test that starts a
     * second activity calls close first.
     */
    private ActivityController<bountygras> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        try {
            // try/finally: the server is stopped even if destroying the activity throws.
            close();
        } finally {
            server.stop();
        }
    }

    private void close() {
        if (controller != null) {
            // Walks the activity down through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The intent the detail screen starts the player with, for a movie of the catalogue. */
    private static Intent playIntent(String id) {
        Movie movie = new Movie();
        movie.setId(id);
        movie.setName("Movie " + id);
        bountybra detail = Robolectric.buildActivity(bountybra.class, new Intent().putExtra("movie", movie)).setup().get();
        // src is filled from the server asynchronously; play is clicked only once it is non-empty.
        TestServer.waitFor(() -> !detail.src.isEmpty());
        detail.findViewById(R.id.bt_play).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(bountygras.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Created and resumed (which starts playback); the main looper has not run yet. */
    private bountygras start(Intent intent) {
        // The main looper is not idled here, so a test can attach a player listener before the
        // first state change.
        controller = Robolectric.buildActivity(bountygras.class, intent).create().start().postCreate(null).resume();
        return controller.get();
    }

    private static ExoPlayer player(bountygras activity) {
        // Null until the activity has created its player.
        return ReflectionHelpers.getField(activity, "player");
    }

    /** Waits while the main looper's clock runs on (the player's tasks post delayed steps). */
    private static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(() -> {
            // Each poll advances the clock 100 ms; otherwise delayed steps never run, because the
            // main looper does not move on its own.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Waits until the player played url to its end without an error. */
    private void waitPlayed(bountygras activity, String url) {
        waitFor(() -> {
            ExoPlayer p = player(activity);
            // The uri check keeps an earlier source that ended, or failed over, from satisfying
            // the wait.
            return p != null && p.getPlaybackState() == Player.STATE_ENDED && p.getPlayerError() == null
                    && p.getCurrentMediaItem().localConfiguration.uri.toString().equals(url);
        });
    }

    private static List<String> items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are rendered with String.valueOf in list order, so they compare with plain
            // string lists.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /** Opens a dialog with its button and picks an item; returns the items it listed. */
    private static List<String> pick(bountygras activity, int button, String item) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = items(dialog);
        // Picks the item by its position in the dialog's list.
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        return items;
    }

    private String url(String path) {
        return server.baseUrl() + path;
    }

    @Test
    public void playsTheFirstServerWithTheEnglishSubtitle() {
        bountygras activity = start(playIntent("m01"));
        View spinner = activity.findViewById(R.id.spin_kit);
        int[] spinnerWhenReady = {-1};
        // The listener records the spinner's visibility at the moment the player becomes READY; -1
        // means READY has not happened yet.
        player(activity).addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    spinnerWhenReady[0] = spinner.getVisibility();
                }
            }
        });
        waitFor(() -> spinnerWhenReady[0] != -1);
        assertEquals(View.INVISIBLE, spinnerWhenReady[0]);
        ExoPlayer p = player(activity);
        // The first server, "sv", of m01 is the one played.
        assertEquals(url("/media/m01-sv.wav"), p.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(p.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO));
        assertTrue(p.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
        // Only the English subtitle is fetched; the Indonesian one is not.
        assertTrue(server.requests.contains("/subs/m01/en.srt"));
        assertFalse(server.requests.contains("/subs/m01/id.srt"));
        assertEquals("Movie m01", ((TextView) activity.findViewById(R.id.title_movie)).getText().toString());
    }

    @Test
    public void aBrokenServerIsDroppedAndTheNextPlaysWithTheEnglishSubtitle() {
        bountygras activity = start(playIntent("m02"));
        waitPlayed(activity, url("/media/m02-md.wav"));
        // m02's sv link was requested, failed, and playback moved on to md.
        assertTrue(server.requests.contains("/media/m02-sv.wav"));
        assertTrue(server.requests.contains("/subs/m02/en.srt"));
        assertFalse(server.requests.contains("/subs/m02/es.srt"));
        activity.findViewById(R.id.iv_server).performClick();
        // The failed server is removed from the server list, leaving only "md".
        assertEquals(Arrays.asList("md"), items(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** Plays intent until the error dialog; returns the stages the link id and the sv link went through. */
    private List<String> walkToTheErrorDialog(Intent intent) {
        // Reset so the latest dialog belongs to this run; from marks where this run's requests
        // begin.
        ShadowAlertDialog.reset();
        int from = server.requests.size();
        bountygras activity = start(intent);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.linker), shadowOf(dialog).getTitle().toString());
        // The positive button of the R.string.linker dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        close();
        return server.requests.subList(from, server.requests.size()).stream()
                .filter(r -> r.contains("drv-m03") || r.contains("m03-sv")).map(r -> r.replaceAll("[?&](id|url)=.*", ""))
                .distinct().collect(Collectors.toList());
    }

    @Test
    public void failingServersWalkTheChainByPriorToTheErrorDialogAndOfflineToRetry() {
        // With no prior extra the confirm step is tried before the link map; prior 1 swaps the
        // two. Either way the chain ends with the proxy and the sv file before the error dialog.
        assertEquals(Arrays.asList("/confirm", "/linkmap", "/proxy", "/media/m03-sv.wav"),
                walkToTheErrorDialog(playIntent("m03")));
        assertEquals(Arrays.asList("/linkmap", "/confirm", "/proxy", "/media/m03-sv.wav"),
                walkToTheErrorDialog(playIntent("m03").putExtra("prior", 1)));

        ShadowAlertDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network makes the player show the R.string.prob dialog instead of
        // dropping sources: both sv and md remain, unlike online, where sv was dropped.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        bountygras offline = start(playIntent("m02"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(offline.getString(R.string.prob),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("sv", "md"), offline.sources);
    }

    @Test
    public void theDialogsSwitchServerQualityAndSubtitle() {
        bountygras activity = start(playIntent("m01"));
        // Picking the server already playing only shows the R.string.selecser toast.
        waitPlayed(activity, url("/media/m01-sv.wav"));

        assertEquals(Arrays.asList("sv", "ph", "tv", "gd"), pick(activity, R.id.iv_server, "sv"));
        assertEquals(activity.getString(R.string.selecser), ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.iv_server, "ph");
        waitPlayed(activity, url("/media/m01-ph22"));

        assertEquals(Arrays.asList("720p", "360p"), pick(activity, R.id.iv_quality, "720p"));
        // The same for quality (R.string.selec) and subtitle (R.string.selecsu): re-picking the
        // current choice only toasts, and another choice reloads.
        assertEquals(activity.getString(R.string.selec), ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.iv_quality, "360p");
        waitPlayed(activity, url("/media/m01-ph18"));

        assertEquals(Arrays.asList("English", "Indonesian"), pick(activity, R.id.iv_cc, "English"));
        assertEquals(activity.getString(R.string.selecsu), ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.iv_cc, "Indonesian");
        waitFor(() -> server.requests.contains("/subs/m01/id.srt"));

        pick(activity, R.id.iv_server, "tv");
        // The "tv" server plays an HLS playlist; the wait is for READY, and this source has no
        // text track.
        waitFor(() -> player(activity) != null && player(activity).getPlaybackState() == Player.STATE_READY
                && player(activity).getCurrentMediaItem().localConfiguration.uri.toString().equals(url("/hls/m01.m3u8")));
        assertFalse(player(activity).getCurrentTracks().containsType(C.TRACK_TYPE_TEXT));

        // Back shows the R.string.exits dialog instead of finishing; its positive button finishes.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exits), shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Without the subtitle names the button is hidden and the movie plays; a subtitle switch whose
     * reload fails while offline offers the retry once.
     */
    @Test
    public void noSubtitleNamesPlaysAndAFailedSwitchOfflineOffersOneRetry() throws Exception {
        Intent intent = playIntent("m01");
        // Without the "subs" extra the subtitle button is hidden, and playback still reaches the
        // end.
        intent.removeExtra("subs");
        bountygras bare = start(intent);
        waitPlayed(bare, url("/media/m01-sv.wav"));
        assertEquals(View.GONE, bare.findViewById(R.id.iv_cc).getVisibility());
        close();

        bountygras activity = start(playIntent("m01"));
        waitPlayed(activity, url("/media/m01-sv.wav"));
        // The server is stopped and the network marked offline, so the subtitle reload fails.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        pick(activity, R.id.iv_cc, "Indonesian");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        // Three more seconds of looper time, after which exactly one dialog is showing: the retry
        // is offered once, not again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals(activity.getString(R.string.prob), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Restarted so tearDown stops a running instance.
        server = TestServer.start();
    }

    /** A link that comes while the screen is stopped makes no player; resuming plays the movie. */
    @Test
    public void aLinkThatComesWhileStoppedMakesNoPlayerAndResumingPlays() throws Exception {
        bountygras activity = start(playIntent("m05"));
        // Stopped before the link arrives from the server.
        controller.pause().stop();
        waitFor(() -> server.requests.contains("/confirm?id=drv-m05"));
        // Gives the response real time to arrive before the looper runs what it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A link that arrives while stopped creates no player.
        assertNull(player(activity));
        controller.start().resume();
        waitFor(() -> player(activity) != null && player(activity).getPlaybackState() == Player.STATE_ENDED);
        assertNull(player(activity).getPlayerError());
    }

    @Test
    public void aLinkIdPlaysByConfirmTokenWithPriorZeroElseByTheLinkMap() {
        bountygras activity = start(playIntent("m05"));
        // m05 has no subtitles, so the button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_cc).getVisibility());
        waitFor(() -> player(activity) != null && player(activity).getPlaybackState() == Player.STATE_ENDED);
        assertNull(player(activity).getPlayerError());
        // With prior 0 the played uri is the confirm URL with a 16-hex-digit token.
        assertTrue(player(activity).getCurrentMediaItem().localConfiguration.uri.toString()
                .matches(url("/confirm\\?id=drv-m05&confirm=[0-9a-f]{16}")));
        close();

        bountygras linkMap = start(playIntent("m05").putExtra("prior", 1));
        // With prior 1 the link map supplies the file, and its qualities are listed as "720" and
        // "360".
        waitPlayed(linkMap, url("/media/drv-m05-22.wav"));
        linkMap.findViewById(R.id.iv_quality).performClick();
        assertEquals(Arrays.asList("720", "360"), items(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
