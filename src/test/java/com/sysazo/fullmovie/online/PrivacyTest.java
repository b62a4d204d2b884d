/*
 * Checks the privacy screen bountygrid, which shows HTML in its WebView through
 * loadDataWithBaseURL. shown returns the last data given to the WebView. When bountygreat.infos,
 * filled by the splash, holds the page, the screen shows it without the server; otherwise it
 * fetches the page and shows a toast when the server is unreachable. The WebView's client swaps
 * between the privacy and terms pages for links to term.html and index.html, and sends any other
 * link to an ACTION_VIEW activity.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apiserver.ApiServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    static final String PRIVACY = "<h3>Privacy policy</h3>";
    static final String TERMS = "<h3>Terms of use</h3>";

    static String shown(WebView page) {
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheSplashInfosPrivacyAndItsLinksSwapPages() throws Exception {
        ApiServer server = TestServer.start();
        try {
            // The splash runs only to fill bountygreat.infos; the server is stopped before the
            // privacy screen opens, so the page it shows comes from that stored info.
            HomeTest.splashToHome();
        } finally {
            server.stop();
        }
        bountygrid privacy = Robolectric.buildActivity(bountygrid.class).setup().get();
        WebView page = privacy.findViewById(R.id.webView);
        assertTrue(shown(page).contains(PRIVACY));
        WebViewClient links = shadowOf(page).getWebViewClient();
        // handled in place: the WebView does not go on to load the link over the swapped page
        assertTrue(links.shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/term.html"));
        assertTrue(shown(page).contains(TERMS));
        assertFalse(shown(page).contains(PRIVACY));
        // The return value is not checked here; this only switches back to the privacy page.
        links.shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/index.html");
        assertTrue(shown(page).contains(PRIVACY));
        // In-app page swaps start no activity.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        assertTrue(links.shouldOverrideUrlLoading(page, "http://example.org/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(privacy).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutTheSplashInfoFetchesThePageOrToastsWhenTheServerIsDown() throws Exception {
        // Emptied so the screen cannot use splash data and must fetch the page itself.
        bountygreat.infos = new ArrayList<>();
        ApiServer server = TestServer.start();
        try {
            WebView page = Robolectric.buildActivity(bountygrid.class).setup().get().findViewById(R.id.webView);
            // The fetch is asynchronous, so the check waits until something has been loaded.
            TestServer.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertTrue(shown(page).contains(PRIVACY));
        } finally {
            server.stop();
        }
        WebView down = Robolectric.buildActivity(bountygrid.class).setup().get().findViewById(R.id.webView);
        // With the server stopped, the screen shows the R.string.kipehden toast and loads nothing
        // into the WebView.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.kipehden), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(down).getLastLoadDataWithBaseURL());
    }
}
