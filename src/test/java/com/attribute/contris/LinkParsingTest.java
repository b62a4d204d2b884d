/*
 * Checks the two fetchers the player uses for one drive id, against a TestServer. SignatureChecker
 * reads the link map and records its cookie in bountygras's static list, and LinkResolver reads
 * the confirm token from a page. Both give an empty string when the id is unknown or the page has
 * no token. Each test starts and stops its own server.
 */
package com.attribute.contris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import apiserver.ApiServer;
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.TestServer;
import com.sysazo.fullmovie.online.bountygras;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's link map and confirm page, fetched from the API server's replacement as bountygras builds them. */
@RunWith(RobolectricTestRunner.class)
public class LinkParsingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void linkMapGivesQualityUrlPairsAndItsCookie() throws Exception {
        ApiServer server = TestServer.start();
        try {
            // The list is static and shared, so it is emptied first to count only this fetch's
            // cookie.
            bountygras.cookies.clear();
            // The link map address is the googe string, then the id, then googe2.
            String map = new SignatureChecker().fetch(ctx.getString(R.string.googe) + "drv-m01" + ctx.getString(R.string.googe2));
            String[] pairs = map.split(",");
            assertEquals(2, pairs.length);
            assertTrue(pairs[0], pairs[0].startsWith("22|http://") && pairs[0].endsWith("/media/drv-m01-22.wav"));
            assertEquals(1, bountygras.cookies.size());
            HttpCookie cookie = bountygras.cookies.get(0);
            // the media plays only with the cookie the link map set
            HttpURLConnection media = (HttpURLConnection) new URL(pairs[0].substring(3)).openConnection();
            media.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
            assertEquals(200, media.getResponseCode());
            media.disconnect();
            // An unknown id gives an empty map and adds no cookie.
            assertEquals("", new SignatureChecker().fetch(ctx.getString(R.string.googe) + "nope" + ctx.getString(R.string.googe2)));
            assertEquals(1, bountygras.cookies.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void confirmTokenIsReadFromThePageAndEmptyWhenNone() throws Exception {
        ApiServer server = TestServer.start();
        try {
            String page = ctx.getString(R.string.goog) + "drv-m01";
            String token = new LinkResolver().resolve(page);
            assertTrue(token, !token.isEmpty());
            // bountygras appends it after the conf segment; the server plays only with the right one
            AppUtils.fetchUrl(page + ctx.getString(R.string.conf) + token);
            try {
                AppUtils.fetchUrl(page + ctx.getString(R.string.conf) + "x" + token);
                fail("403 must throw");
            } catch (IOException expected) {
            }
            // A page without a token, such as the link map itself, gives an empty string, and so
            // does an unknown id.
            assertEquals("", new LinkResolver().resolve(ctx.getString(R.string.googe) + "drv-m01" + ctx.getString(R.string.googe2)));
            assertEquals("", new LinkResolver().resolve(ctx.getString(R.string.goog) + "nope"));
        } finally {
            server.stop();
        }
    }
}
