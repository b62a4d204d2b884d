/*
 * TestServer starts ApiServer on the port taken from the app's R.string.loadawl URL, serving the
 * catalogue file. waitFor() polls a condition and idles the main looper before each check, so
 * results that background threads post are delivered. It fails the test after 15 seconds of
 * wall-clock time.
 */
package com.sysazo.fullmovie.online;

import android.net.Uri;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the API server's replacement on the port that the app's settings name, and a wait
 * that runs the main looper while the app's AsyncTasks work on their own threads.
 */
public final class TestServer {

    private TestServer() {
    }

    public static ApiServer start() throws IOException {
        // The port comes from the same URL the app requests, so both sides agree; a URL with port
        // 8089 gives 8089.
        String url = RuntimeEnvironment.getApplication().getString(R.string.loadawl);
        // The relative path is resolved against the process's working directory.
        return ApiServer.start(Uri.parse(url).getPort(), new File("stubs/apiserver/catalogue.json"));
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idles first, so work posted since the last poll runs before the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the 20 ms pause fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
