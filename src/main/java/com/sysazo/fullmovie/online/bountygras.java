/*
 * Plays a movie chosen from a list of servers passed in the launching intent, in a full-screen
 * ExoPlayer with an optional SRT subtitle track. onResume calls restartPlayback when there is no
 * player. restartPlayback picks the first remaining server and playServer turns its link into a
 * playable URL, directly or through one of two background tasks. setupHttpDataSource then builds a
 * cookie-carrying HTTP data source and a fresh player, and preparePlayback feeds it the media. On
 * a playback error, handlePlayerError moves to the next fallback step, or drops the server and
 * starts over with the next one, using the shared pending and tried flags to know what has already
 * run.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.attribute.contris.AppUtils;
import com.attribute.contris.LinkResolver;
import com.attribute.contris.SignatureChecker;
import com.attribute.contris.StringCipher;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.MimeTypes;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.regex.Pattern;

public class bountygras extends Activity {

    /**
     * Shared by every instance of this activity. setupHttpDataSource copies these cookies into the
     * Cookie header of each new HTTP data source, so changes here apply from the next player build
     * on.
     */
    public static ArrayList<HttpCookie> cookies = new ArrayList<>();
    /**
     * From the "prior" extra, default 0. It sets the order of fallbacks. With 0, unknown servers
     * try FetchFallbackTask first and then FetchLinksTask. With any other value, FetchLinksTask
     * runs first, and only the value 2 lets an empty FetchLinksTask result continue to
     * FetchFallbackTask.
     */
    int prior;

    private static DefaultBandwidthMeter bandwidthMeter;
    private Handler handler;
    private LoadControl loadControl;
    protected String defaultUserAgent;
    DefaultHttpDataSource.Factory httpDataSourceFactory;
    DefaultDataSourceFactory dataSourceFactory;
    String userAgent;
    /**
     * currentUrl is what the player loads. selectedQuality is the label of the entry playing.
     * subtitleUrl is read by preparePlayback, while pendingSubtitleUrl holds the chosen subtitle
     * until saveResumePosition copies it over.
     */
    String selectedQuality,currentSource,movieTitle,subtitleUrl,currentUrl,pendingSubtitleUrl;
    /**
     * These are parallel lists: subtitleNames with subtitleUrls, sources with linkIds, and
     * qualities with streamLinks. Entries at the same index belong together, so any change must
     * keep each pair the same length.
     */
    ArrayList<String> subtitleNames,subtitleUrls, sources, linkIds,qualities;
    private ExoPlayer player;
    // One listener for all prepares: the player registers it once, so an error is handled once.
    private final PlayerEventListener playerListener = new PlayerEventListener();
    // Set from onStop to onStart: a link that arrives meanwhile makes no player.
    private boolean stopped;
    private StyledPlayerView playerView;
    private SpinKitView loadingView;
    TextView titleView;
    ImageView subtitleButton,serverButton,qualityButton;
    private MergingMediaSource mergedSource;
    private Tracks lastTracks;
    /**
     * False right after each prepare and true after an error, so position jumps are recorded only
     * while recovering from an error.
     */
    private boolean saveProgressEnabled;
    private boolean playWhenReady;
    private boolean timerActive,retryAllowed;
    Timer timer;
    String currentLinkId;
    /**
     * Holds the candidate URLs for the current server; index i plays at the quality label
     * qualities[i].
     */
    ArrayList<String> streamLinks;
    /**
     * Both start at 0, not unset, so the very first preparePlayback seeks to window 0 at 0 ms.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Each of these four flags lets one step of the async tasks run once per attempt. The steps
     * are the link fetch, its result handling, the fallback load and its result handling.
     * restartPlayback, showServerDialog and onPlayerError set them back to true.
     */
    private boolean googleLinkPending = true;
    private boolean postResultPending = true;
    private boolean fallbackPostPending = true;
    private boolean fallbackLoadPending = true;
    /**
     * Record which fallback step ran last for the current server. handlePlayerError reads and
     * clears them to choose the next step.
     */
    private boolean proxyTried = false;
    private boolean fallbackTried  = false;
    private boolean linkFetchTried = false;
    private DefaultTrackSelector trackSelector;
    /**
     * Passed to the HTTP factory so redirects between http and https are followed.
     */
    boolean allowCrossProtocolRedirects = true;

    /**
     * Fetches per-quality stream links for currentLinkId off the main thread and, on the main
     * thread, picks one and starts the player. onPreExecute clears the lists, doInBackground fills
     * them, and onPostExecute consumes them.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchLinksTask extends AsyncTask<Void, Void, Void> {
        @Override protected Void doInBackground(Void... voids) {
            return fetchGoogleLinks(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Guarded so the result is handled only once until an error or restart sets the flag
            // back to true.
            if (postResultPending) {
                Log.w("exo", "onPostExecute: myxx link " + streamLinks);
                Log.w("exo", "onPostExecute:  myxx quality " + qualities);
                if (streamLinks != null && !streamLinks.isEmpty()) {
                    if (qualities != null && !qualities.isEmpty()) {
                        // The numeric format codes are replaced in place with height labels. The
                        // last entry whose code is 22 is preferred, otherwise index 0. For
                        // example, codes [18, 22] become [360, 720], and index 1 plays at 720.
                        int preferredIndex = -1;
                        for (int i = 0; i < qualities.size(); i++) {
                            if (qualities.get(i).equals("37")) {
                                qualities.set(i, "1080");
                            }
                            if (qualities.get(i).equals("22")) {
                                qualities.set(i, "720");
                                preferredIndex = i;
                            }
                            if (qualities.get(i).equals("18")) {
                                qualities.set(i, "360");
                            }
                            if (qualities.get(i).equals("59")) {
                                qualities.set(i, "480");
                            }
                        }

                        if (preferredIndex == -1) {
                            preferredIndex = 0;
                        }
                        currentUrl = streamLinks.get(preferredIndex);
                        selectedQuality = qualities.get(preferredIndex);
                    }else{
                        currentUrl = StringCipher.decrypt(getString(R.string.ngoq), "lemohneuk");
                        selectedQuality = getString(R.string.hd);
                    }

                    loadingView.setVisibility(View.VISIBLE);
                    setupHttpDataSource();
                } else {
                    // With no links, a prior of 2 falls through to FetchFallbackTask. Any other
                    // prior counts the step as failed and moves on through handlePlayerError.
                    if (prior == 2) {
                        retryAllowed = false;
                        new FetchFallbackTask().execute();
                    } else {
                        handlePlayerError();
                    }
                }
                postResultPending = false;
            }
        }

        protected Void fetchGoogleLinks(Void... voids){
            if (googleLinkPending){
                String url = StringCipher.decrypt(getString(R.string.googe), "lemohneuk")+currentLinkId+
                        StringCipher.decrypt(getString(R.string.googe2), "lemohneuk");
                SignatureChecker checker = new SignatureChecker();
                String response = checker.fetch(url);
                if (response != null && !response.isEmpty()) {
                    String[] entries = response.split(",");
                    for (String entry : entries) {
                        String[] qualityAndUrl = entry.split(Pattern.quote("|"));
                        qualities.add(qualityAndUrl[0]);
                        String streamUrl = qualityAndUrl[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ",");
                        streamLinks.add(streamUrl);
                    }
                }
                // Cleared even when the response is empty, so a repeated execute does no second
                // fetch until the flag is reset.
                googleLinkPending = false;
            }
            return null;
        }

        /**
         * Runs on the main thread before the fetch, so the background step appends to fresh lists.
         * linkFetchTried marks this stage for handlePlayerError.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute gas");
            loadingView.setVisibility(View.VISIBLE);
            qualities = new ArrayList<>();
            streamLinks = new ArrayList<>();
            linkFetchTried = true;
        }
    }

    /**
     * Resolves one HD link for currentLinkId through LinkResolver off the main thread, then plays
     * it after a one-second delay on the main thread. If no link results, it hands over to
     * FetchLinksTask or handlePlayerError.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchFallbackTask extends AsyncTask<Void, Void, Void> {

        @Override protected Void doInBackground(Void... voids) {
            return fetchFallbackLinks(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (fallbackPostPending) {
                Handler proxyHandler = new Handler();
                // The delayed runnable reads streamLinks when it fires, one second later, not when
                // it is posted.
                proxyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (streamLinks != null && !streamLinks.isEmpty()) {
                            currentUrl = streamLinks.get(0);
                            loadingView.setVisibility(View.VISIBLE);
                            setupHttpDataSource();
                        } else {
                            if (prior == 0) {
                                new FetchLinksTask().execute();
                            } else {
                                handlePlayerError();
                            }
                        }
                    }
                }, 1000);
                fallbackPostPending = false;
            }
        }

        /**
         * The single link is the base URL (decrypted prefix plus currentLinkId), then a decrypted
         * separator, then the resolver's result. These fields are reassigned on the background
         * thread.
         */
        protected Void fetchFallbackLinks(Void... voids) {
            if (fallbackLoadPending){
                qualities = new ArrayList<>();
                streamLinks = new ArrayList<>();
                String url = StringCipher.decrypt(getString(R.string.goog), "lemohneuk") +
                        currentLinkId;
                LinkResolver resolver = new LinkResolver();
                String finalLink = resolver.resolve(url);
                streamLinks.add(url + StringCipher.decrypt(getString(R.string.conf), "lemohneuk") + finalLink);
                qualities.add(getString(R.string.hd));
                selectedQuality = getString(R.string.hd);
                fallbackLoadPending = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            fallbackTried = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing at once.
        confirmExit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the running package name differs, finishAffinity is requested, but the rest of
        // onCreate still runs.
        if(!getApplicationContext().getPackageName().equals("com.sysazo.fullmovie.online")) {
            finishAffinity();
        }
        setContentView(R.layout.imovetwntyfo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        subtitleNames = new ArrayList<>();
        subtitleUrls= new ArrayList<>();
        qualities= new ArrayList<>();
        sources= new ArrayList<>();
        linkIds = new ArrayList<>();
        handler = new Handler();
        bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        createDefaultFactory(true);
        // Used as the User-Agent header by setupHttpDataSource.
        userAgent = Util.getUserAgent(getApplicationContext(), "exoplayer2example");
            // Each list extra replaces the empty list made above and is null if the intent lacks
            // that extra.
            movieTitle = getIntent().getStringExtra("title");
            subtitleNames = getIntent().getStringArrayListExtra("subs");
            subtitleUrls = getIntent().getStringArrayListExtra("subs_url");
            sources = getIntent().getStringArrayListExtra("src");
            getIntent().getStringArrayListExtra("type");
            linkIds = getIntent().getStringArrayListExtra("link");
        prior = getIntent().getIntExtra("prior",0);
        Log.w("exo", ": prior "+ prior);
        loadingView = findViewById(R.id.spin_kit);
        titleView = findViewById(R.id.title_movie);
        subtitleButton = findViewById(R.id.iv_cc);
        serverButton = findViewById(R.id.iv_server);
        qualityButton = findViewById(R.id.iv_quality);
        playerView = findViewById(R.id.player_view);
        playWhenReady = true;
        new Timeline.Window();
        playerView.requestFocus();
        titleView.setText(movieTitle);

        if (subtitleNames == null || subtitleNames.isEmpty()){
            subtitleUrl = "https://";
            pendingSubtitleUrl = "https://";
        }else {
            int englishIndex = -1;
            for (int i = 0; i < subtitleNames.size(); i++) {
                if (subtitleNames.get(i).toUpperCase().equals("ENGLISH")) {
                    englishIndex = i;
                }
            }
            if (englishIndex == -1) {
                englishIndex = 0;
            }
            subtitleUrl = subtitleUrls.get(englishIndex);
            pendingSubtitleUrl = subtitleUrls.get(englishIndex);
        }
        Log.w("exo", "subs "+ subtitleUrl);
        Log.w("exo", "subs2 "+ pendingSubtitleUrl);
        Log.w("exo", "initial pertama ");

            qualityButton.setOnClickListener(view -> showQualityDialog());
            serverButton.setOnClickListener(view -> showServerDialog());
            subtitleButton.setOnClickListener(view -> showSubtitleDialog());
        // Playback itself does not start here; onResume starts it through restartPlayback.
        showMessageRes(R.string.loadmo);
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.w("exo", "New Intent");
            playWhenReady = true;
    }

    /**
     * At Util.SDK_INT of 23 or below the player is released here and rebuilt in onResume. Above 23 it is
     * only paused here, released in onStop, and then either resumed or rebuilt in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
            Log.w("exo", "onPause : Release Player");
        }else {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onResume() {
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (player != null) {
                if ((Util.SDK_INT >= Build.VERSION_CODES.N || player == null)) {
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            } else {
                super.onResume();
                restartPlayback();
            }
        } else {
            super.onResume();
            restartPlayback();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Above API 23 the player lives until onStop, and releasePlayer saves the position first.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
            Log.w("exo", "Release onStop ");
        }
    }

    /**
     * Receives events from every player built here. It keeps the spinner in step with playback
     * state, records positions while recovering, warns once per new track set about unplayable
     * video or audio, and drives the error fallback chain.
     */
    private class PlayerEventListener implements Player.Listener {
        /**
         * Only STATE_READY hides the spinner; the other listed states show it.
         */
        @Override
        public void onPlayerStateChanged(boolean playing, int state) {
            if(state == Player.STATE_BUFFERING) {
                loadingView.setVisibility(View.VISIBLE);
            }else if(state == Player.STATE_IDLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            else if(state == Player.STATE_ENDED){
                loadingView.setVisibility(View.VISIBLE);
            }
            else if(state == Player.STATE_READY){
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public void onPositionDiscontinuity(int reason) {
            // Records the new position only after an error has occurred since the last prepare.
            if (saveProgressEnabled)
                saveResumePosition();

        }
        @Override
        public void onTracksChanged(Tracks tracks) {
            // Tracks are compared by reference, and createPlayer resets lastTracks to null, so
            // each new player warns again.
            if (tracks != lastTracks) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showMessageRes(R.string.sariagden);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showMessageRes(R.string.maemoside);
                    }
                }
                lastTracks = tracks;
            }
        }

        @Override
        public void onPlayerError(PlaybackException playbackError) {
            ExoPlaybackException error = (ExoPlaybackException) playbackError;
            Log.w("exo", "onplay error");
            // Resets the one-shot flags so that whichever task runs next executes its body again.
            postResultPending = true;
            googleLinkPending = true;
            fallbackLoadPending = true ;
            fallbackPostPending = true;
            String errorString = null;
            // A user message is built only for TYPE_RENDERER errors whose cause is a
            // DecoderInitializationException with no codecInfo and no DecoderQueryException cause.
            // The secureDecoderRequired flag picks which of the two strings is used.
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();

                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) cause;

                    if (decoderException.codecInfo == null
                            && !(decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException)) {
                        if (decoderException.secureDecoderRequired) {
                            errorString = getString(R.string.paijokambang, decoderException.mimeType);
                        } else {
                            errorString = getString(R.string.kokituangsz, decoderException.mimeType);

                        }
                    }
                }
            }
            if (errorString != null) {
                showMessage(errorString);
            }
            saveProgressEnabled = true;
            // A live stream that fell behind is rebuilt from the same URL at the default position.
            // Any other error goes online to the next fallback, or offline to a retry dialog two
            // seconds later.
            if (isBehindLiveWindow(error)) {
                clearResumePosition();
                Log.w("exo", "Clear Resume Position");
                loadingView.setVisibility(View.VISIBLE);
                setupHttpDataSource();
            }else{
                if (AppUtils.isOnline(bountygras.this))
                {
                    showMessageRes(R.string.changeser);
                    handlePlayerError();
                }else {
                            Handler proxyHandler = new Handler();
                            proxyHandler.postDelayed(() -> showRetryDialog(), 2000);
                }
            }
        }
    }
    /**
     * Picks a handler by comparing currentSource with resource strings, passing
     * linkIds[serverIndex]. Any other server name is resolved by an async task chosen by prior.
     * currentSource must be set before the call, as restartPlayback and showServerDialog do.
     */
    private void playServer(int serverIndex){
        if (currentSource.equals(getString(R.string.ph))){
            parseQualityLinks(linkIds.get(serverIndex));
        }
        else if (currentSource.equals(getString(R.string.sv))){
            setupSvLink(linkIds.get(serverIndex));
        }
        else if (currentSource.equals(getString(R.string.ol))){
            setupOlLink(linkIds.get(serverIndex));
        }
        else if (currentSource.equals(getString(R.string.md))){
            setupMdLink(linkIds.get(serverIndex));
        }
        else if (currentSource.equals(getString(R.string.tv))){
            setupTvLink(linkIds.get(serverIndex));
        }
        else
        {
            if (prior == 0) {
                new FetchFallbackTask().execute();
            } else {
                new FetchLinksTask().execute();
            }
        }
    }

    /**
     * The last two characters are taken as a quality code and the rest as the URL stem, from which
     * links for the same and lower codes are built. For example, "abc22" gives links ["abc22",
     * "abc18"] with labels [720p, 360p], and 720p at index 0 is chosen. An unknown code plays the
     * whole link as HD. A link shorter than two characters throws.
     */
    private void parseQualityLinks(String linkId) {

        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        StringBuilder urlStr;
        loadingView.setVisibility(View.VISIBLE);
        char[] arrayLink = linkId.toCharArray();
        // the last two characters of the link hold its quality code
        String quality = arrayLink[arrayLink.length - 2] +"" +
                arrayLink[arrayLink.length - 1];
        switch ( quality) {
            case "37": {
                qualities.add("1080p");
                qualities.add("720p");
                qualities.add("360p");
                urlStr = new StringBuilder();
                for (int i = 0; i < arrayLink.length - 2; i++) {
                    urlStr.append(arrayLink[i]);
                }
                streamLinks.add(urlStr + "37");
                streamLinks.add(urlStr + "22");
                streamLinks.add(urlStr + "18");
                break;
            }
            case "22": {
                qualities.add("720p");
                qualities.add("360p");
                urlStr = new StringBuilder();
                for (int i = 0; i < arrayLink.length - 2; i++) {
                    urlStr.append(arrayLink[i]);
                }
                streamLinks.add(urlStr + "22");
                streamLinks.add(urlStr + "18");
                break;
            }
            case "18": {
                qualities.add("360p");
                urlStr = new StringBuilder();
                for (int i = 0; i < arrayLink.length - 2; i++) {
                    urlStr.append(arrayLink[i]);
                }
                streamLinks.add( urlStr + "18");
                break;
            }
            default: {
                qualities.add(getString(R.string.hd));
                streamLinks.add(linkId);
                break;
            }
        }

        // The last entry labelled 720p, compared case-insensitively, wins, otherwise the first.
        int preferredIndex = -1;
        for (int i = 0; i < qualities.size(); i++) {
            if (qualities.get(i).toUpperCase().equals("720P")) {
                preferredIndex = i;
            }
        }
        if (preferredIndex == -1) {
            preferredIndex = 0;
        }
        currentUrl = streamLinks.get(preferredIndex);
        getString(R.string.ph);
        selectedQuality = qualities.get(preferredIndex);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    /**
     * Wraps the link between two decrypted strings and plays it as a single HD entry. proxyTried
     * tells handlePlayerError that this was the last fallback for the server.
     */
    private void setupProxyLink(String url) {
        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        proxyTried = true;
        qualities.add(getString(R.string.hd));
        streamLinks.add(StringCipher.decrypt(getString(R.string.apis), "lemohneuk")+
                url+ StringCipher.decrypt(getString(R.string.apis2), "lemohneuk")
        );
        currentUrl = streamLinks.get(0);
        getString(R.string.ap);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    /**
     * Only TYPE_SOURCE errors are considered. The whole cause chain is searched for a BehindLiveWindowException.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * With more than one server, the quality lists are cleared and the next step follows from the
     * tried flags. The first set flag in order wins. For prior 0, a first error after
     * FetchFallbackTask runs FetchLinksTask, the next runs setupProxyLink, and the next drops the
     * server and restarts. For other priors, the two tasks swap places. With no flag set, the
     * server is dropped at once. With exactly one server left, it is dropped and the error dialog
     * shows. With none left, nothing happens.
     */
    private void handlePlayerError() {
        if (sources.size() > 1) {
            Log.w("exo", "onPlayerError: src size "+ sources);
            if (qualities != null && !qualities.isEmpty()) {
                Log.w("exo", "onPlayerError: clear film quality");
                qualities.clear();
            }
            if (streamLinks != null && !streamLinks.isEmpty()) {
                Log.w("exo", "onPlayerError: clear film link");
                streamLinks.clear();
            }
            if (prior == 0) {
                Log.w("exo", "onPlayerError: prior "+ prior);
                if (fallbackTried) {
                    fallbackTried = false;
                    new FetchLinksTask().execute();
                } else if (linkFetchTried) {
                    linkFetchTried = false;
                    setupProxyLink(currentLinkId);
                } else if (proxyTried) {
                    proxyTried = false;
                    // Removal is by value, so with duplicate names or links the first equal entry
                    // is removed, which keeps the two lists aligned only if the entries match.
                    sources.remove(currentSource);
                    Log.w("exo", "onPlayerError: remove src "+ currentSource);
                    linkIds.remove(currentLinkId);
                    Log.w("exo", "onPlayerError: remove link "+ currentLinkId);
                    loadingView.setVisibility(View.VISIBLE);
                    restartPlayback();
                } else {
                    sources.remove(currentSource);
                    Log.w("exo", "onPlayerError: remove src "+ currentSource);
                    linkIds.remove(currentLinkId);
                    Log.w("exo", "onPlayerError: remove link "+ currentLinkId);
                    loadingView.setVisibility(View.VISIBLE);
                    restartPlayback();
                }
            } else {
                Log.w("exo", "onPlayerError: prior "+ prior);
                Log.w("exo", "onPlayerError: vperror ="+ linkFetchTried);
                Log.w("exo", "onPlayerError: dcerror ="+ fallbackTried);
                if (linkFetchTried) {
                    linkFetchTried = false;
                    new FetchFallbackTask().execute();
                } else if (fallbackTried) {
                    fallbackTried = false;
                    setupProxyLink(currentLinkId);
                } else if (proxyTried) {
                    proxyTried = false;
                    sources.remove(currentSource);
                    Log.w("exo", "onPlayerError: remove src "+ currentSource);
                    linkIds.remove(currentLinkId);
                    Log.w("exo", "onPlayerError: remove link "+ currentLinkId);
                    loadingView.setVisibility(View.VISIBLE);
                    restartPlayback();
                } else {
                    sources.remove(currentSource);
                    Log.w("exo", "onPlayerError: remove src "+ currentSource);
                    linkIds.remove(currentLinkId);
                    Log.w("exo", "onPlayerError: remove link "+ currentLinkId);
                    loadingView.setVisibility(View.VISIBLE);
                    restartPlayback();
                }
            }
        } else if (sources.size() == 1) {
            Log.w("exo", "onPlayerError: src size =1 "+ sources);
            sources.remove(currentSource);
            linkIds.remove(currentLinkId);
            qualities.clear();
            streamLinks.clear();
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        // Not cancelable, so the only way out is OK, which stops the player and closes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.linker));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.brok));
        builder.setPositiveButton(
                "OK",
                (dialog, which) -> {
                    stopPlayer();
                    dialog.dismiss();
                    finish();
                });
        builder.create().show();
    }

    private void showRetryDialog() {
        // Needs a live player, because saveResumePosition reads from it. Retry then rebuilds at
        // the saved position with the same currentUrl.
        saveResumePosition();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.prob));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.probdet2));
        builder.setPositiveButton(
                "Retry",
                (dialog, which) -> {
                    dialog.dismiss();
                    setupHttpDataSource();
                });
        builder.setNegativeButton(
                "Exit",
                (dialog, which) -> {
                    dialog.dismiss();
                    stopPlayer();
                    finish();
                });
        builder.create().show();
    }

    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showMessageRes(int id) {
        showMessage(getString(id));
    }

    /**
     * Yes stops the player and finishes with RESULT_OK and the extra "editTextValue" set to "OK";
     * No just closes the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.exit))
                .setTitle(getString(R.string.exits))
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                stopPlayer();
                                Intent in = new Intent();
                                in.putExtra("editTextValue", "OK");
                                setResult(RESULT_OK, in);
                                finish();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void clearResumePosition() {
            Log.w("exo", "sedang Clear Resume Position");
            resumeWindow = C.INDEX_UNSET;
            // C.TIME_UNSET equals Long.MIN_VALUE + 1. Together with C.INDEX_UNSET, it makes
            // preparePlayback start from the default position.
            resumePosition = C.TIME_UNSET;
    }

    private void restartPlayback() {
        // Each new attempt starts with every one-shot flag armed and no fallback marked as tried.
        postResultPending = true;
        googleLinkPending = true;
        fallbackLoadPending = true ;
        fallbackPostPending = true;
        proxyTried = false;
        fallbackTried  = false;
        linkFetchTried = false;
        Log.w("exo", "array src "+ sources);
        Log.w("exo", "array link "+ linkIds);
        Log.w("exo", "initial quality: "+ qualities);
        // Releasing saves the old player's position, so the next server resumes at the same point.
        releasePlayer();
        Log.w("exo", "initial: Release Player");
        // With no list or a single subtitle there is nothing to switch to, so the button is hidden.
        if (subtitleNames == null || subtitleNames.size() == 1) {
            subtitleButton.setVisibility(View.GONE);
        }

        // Both conditions test the same thing, an empty server list.
        if (sources.size() == 0 && sources.isEmpty()) {
            showErrorDialog();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            currentLinkId = linkIds.get(0);
            currentSource = sources.get(0);
            playServer(0);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Re-arms autoplay, so the next player starts playing as soon as it is ready.
            playWhenReady = true;
            saveResumePosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void createPlayer() {
            // No one would release a player made while stopped; onResume starts playback again.
            if (stopped) {
                return;
            }
            Log.w("exo", currentUrl);
            Log.w("exo", "reload: URL "+ currentLinkId);
            Log.w("exo", "reload: Release Player");
            releasePlayer();
            AdaptiveTrackSelection.Factory
                    videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // A new selector comes with each player because onTracksChanged reads its mapped track
            // info.
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            loadControl = new DefaultLoadControl();
            lastTracks = null;
            EventLogger eventLogger = new EventLogger();
            player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
            preparePlayback();
    }

    private void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.qual);
        // Labels are shown in list order, so the tapped index is also the index into streamLinks.
        for (int i = 0; i < qualities.size(); i++) {
            arrayAdapter.add(qualities.get(i));
        }
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < qualities.size(); i++)
                if (which == i) {
                    Log.d("TAG", qualities.get(i));
                    // Choosing the label already playing only shows a toast. Otherwise the player
                    // is released, which saves its position, and rebuilt on the new URL from that
                    // position.
                    if (!selectedQuality.equals(qualities.get(i))) {
                        currentUrl = streamLinks.get(i);
                        selectedQuality = qualities.get(i);
                        loadingView.setVisibility(View.VISIBLE);
                        releasePlayer();
                        Log.w("exo", "initial akan reload ");
                        setupHttpDataSource();
                    } else {
                        showMessageRes(R.string.selec);
                    }
                }
        });
            builder.show();
    }

    private void showServerDialog() {
        // The flags are reset as soon as the dialog opens, even if no server is then chosen.
        postResultPending = true;
        googleLinkPending = true;
        fallbackLoadPending = true ;
        fallbackPostPending = true;
        proxyTried = false;
        fallbackTried  = false;
        linkFetchTried = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.serv);
        for (int i = 0; i < sources.size(); i++) {
            arrayAdapter.add(sources.get(i));
        }
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < sources.size(); i++)
                if (which == i) {
                    Log.d("TAG", sources.get(i));
                    // Switching servers keeps the saved position, so the new server seeks to where
                    // the old one was.
                    if (!currentSource.equals(sources.get(i))) {
                        releasePlayer();
                        Log.w("exo", "Show server : release player ");
                        currentLinkId = linkIds.get(i);
                        currentSource = sources.get(i);
                        playServer(i);
                    } else {
                        showMessageRes(R.string.selecser);
                    }
                }
        });
        builder.show();
    }

    private void showSubtitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.subse);
        for (int i = 0; i < subtitleNames.size(); i++) {
            arrayAdapter.add(subtitleNames.get(i));
        }
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < subtitleNames.size(); i++)
                if (which == i) {
                    Log.d("TAG", subtitleNames.get(i));
                    // Re-prepares the existing player, so a player must exist. saveResumePosition
                    // commits the pending subtitle URL just before preparePlayback reads
                    // subtitleUrl.
                    if (!pendingSubtitleUrl.equals(subtitleUrls.get(i))) {
                        subtitleUrl = subtitleUrls.get(i);
                        pendingSubtitleUrl = subtitleUrls.get(i);
                        saveResumePosition();
                        preparePlayback();
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        showMessageRes(R.string.selecsu);
                    }
                }
        });
        builder.show();
    }

    private void cancelTimer() {
        // The timer is touched only when timerActive says one was started.
        if (timerActive) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerActive = false;
        }
    }

    private void saveResumePosition() {
            // Needs a non-null player. A negative content position is clamped to 0, and the
            // pending subtitle choice is committed for the next prepare.
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
            subtitleUrl = pendingSubtitleUrl;
    }

    /**
     * The returned factory serves local and HTTP URIs, with HTTP built by createHttpDataFactory.
     * Both report transfers to the listener.
     */
    public DataSource.Factory createTransferFactory(
            TransferListener listener) {
        return new DefaultDataSourceFactory(this, listener, createHttpDataFactory(listener));
    }
    public HttpDataSource.Factory createHttpDataFactory(
            TransferListener listener) {
        return new DefaultHttpDataSource.Factory().setUserAgent(defaultUserAgent).setTransferListener(listener);
    }
    /**
     * True passes the shared bandwidth meter as the transfer listener, false passes none.
     */
    private DataSource.Factory createDefaultFactory(boolean useBandwidthMeter) {
        return createTransferFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * The tv source plays hlsSource alone, with no subtitle track. Every other source plays the video
     * merged with an SRT subtitle source built from subtitleUrl.
     */
    private void preparePlayback() {
        Log.w("exo", "callthis: URL "+ currentUrl);
        // Requires dataSourceFactory and player, which setupHttpDataSource and createPlayer set up
        // first in that order.
        ProgressiveMediaSource videoSource =  new ProgressiveMediaSource.Factory(dataSourceFactory,
                new DefaultExtractorsFactory())
                .createMediaSource(
                MediaItem.fromUri(Uri.parse(currentUrl)));
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, null));
        // Loading the subtitle gets at least two retries. Its language is fixed to "en" whatever
        // subtitle was chosen.
        SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(2)).createMediaSource(
                new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl)).setMimeType(MimeTypes.APPLICATION_SUBRIP)
                .setLanguage("en").setSelectionFlags(Format.NO_VALUE).build(),
                C.TIME_UNSET);
        mergedSource = new MergingMediaSource(videoSource, subtitleSource);
        // Built on every call but played only for the tv server.
        HlsMediaSource hlsSource =
                new HlsMediaSource.Factory(
                        dataSourceFactory).createMediaSource(
                        MediaItem.fromUri(Uri.parse(currentUrl)));

        // resumeWindow C.INDEX_UNSET means no saved position. The seek is issued before preparing, and
        // preparation keeps that position only when one was saved.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        if (currentSource.equals(getString(R.string.tv))){
            player.prepare(hlsSource);
        }else{
            // When a position was saved, the position reset is turned off so the earlier seek
            // holds. Without one, playback starts at the default position.
            player.prepare(mergedSource, !haveResumePosition, false);
        }
        Log.w("exo", "callthis : player " + playWhenReady);
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        player.addListener(playerListener);
        // Reset here so only discontinuities after a later error are recorded.
        saveProgressEnabled = false;
    }

    private void setupHttpDataSource() {
        Log.w("exo", "changes: URL "+ currentUrl);
        Log.w("exo", "changes: URL id "+ currentLinkId);
        // Rebuilt on every call, so the current user agent and the contents of the shared cookies
        // list apply to the new player.
        httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                .setTransferListener(bandwidthMeter)
                .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
                .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
               .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);
        // Cookies are stored without a URI, then each cookie's string form is joined with ";" into
        // one Cookie header sent with every request.
        CookieManager cookieManager = new CookieManager();
        for (HttpCookie cookie : cookies) {
            cookieManager.getCookieStore().add(null, cookie);
        }

        String cookieHeader = TextUtils.join(";", cookieManager.getCookieStore().getCookies());
        httpDataSourceFactory.setDefaultRequestProperties(Collections.singletonMap("Cookie", cookieHeader));

        dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), bandwidthMeter,
                httpDataSourceFactory);
        // Always ends by building a new player, which releases any old one after saving its
        // position.
        createPlayer();
    }

    /**
     * Plays the given link directly as a single HD entry. The ol, md and tv variants below differ
     * only in which server they serve, and preparePlayback treats tv as HLS.
     */
    private void setupSvLink(String url) {
        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        streamLinks.add(url);
        currentUrl = streamLinks.get(0);
        getString(R.string.sv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    private void setupOlLink(String url) {
        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        streamLinks.add(url);
        currentUrl = streamLinks.get(0);
        getString(R.string.ol);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    private void setupMdLink(String url) {
        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        streamLinks.add(url);
        currentUrl = streamLinks.get(0);
        getString(R.string.md);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    private void setupTvLink(String url) {
        qualities = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        streamLinks.add(url);
        currentUrl = streamLinks.get(0);
        getString(R.string.tv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        setupHttpDataSource();
    }

    public void stopPlayer(){
        if (player != null) {
            // Clears the saved position, so any later player starts from the default position
            // rather than where this one stopped.
            clearResumePosition();
            player.stop();
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            trackSelector = null;
        }
    }
}
