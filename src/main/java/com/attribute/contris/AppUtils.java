/*
 * Stateless helpers. fetchUrl is split into open, which configures a connection, and readBody,
 * which checks the status, drains the stream and disconnects, so other classes in the package can
 * inspect a connection between the two steps. calculateColumns converts pixels to dp, isOnline
 * asks ConnectivityManager for the active network, and digest hashes a string with a named
 * algorithm.
 */
package com.attribute.contris;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small static helpers shared by the screens: HTTP GET, grid column count, network check and hex
 * digest.
 */
public class AppUtils {

    /**
     * GETs the url and returns its body decoded as UTF-8; a status outside 2xx throws IOException.
     */
    public static String fetchUrl(String url) throws IOException {
        return readBody(open(url));
    }

    /**
     * Package-private so SignatureChecker can read headers before readBody consumes the
     * connection. openConnection does not connect yet, so the 15-second timeouts set here apply to
     * the first request.
     */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * Reads the connection's body as UTF-8, then disconnects; a status outside 2xx throws
     * IOException.
     */
    static String readBody(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // For example, 304 or 404 throws here, and the message names both the code and the
            // URL.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // All bytes are collected before decoding, so a multi-byte UTF-8 character split
                // across two reads still decodes correctly.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs on every path, including the non-2xx throw.
            connection.disconnect();
        }
    }

    /**
     * Number of grid columns of columnWidthDp that fit the screen width, at least 1.
     */
    public static int calculateColumns(Context ctx, float columnWidthDp) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // For example, 1080 px at density 3.0 is 360 dp; with columnWidthDp 110 that gives (int)
        // 3.27 = 3 columns.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return Math.max(1, (int) (screenWidthDp / columnWidthDp));
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null info means there is no active network, and isConnected must also hold before the
        // device counts as online.
        return info != null && info.isConnected();
    }

    /**
     * Lowercase, zero-padded hex of the digest of text's UTF-8 bytes (MD5 gives 32 characters).
     * An unknown algorithm throws IllegalArgumentException.
     */
    public static String digest(String text, String algorithm) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] hash = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xff gives a value from 0 to 255 and %02x pads it to two digits, so byte 5
            // becomes 05 and byte -1 becomes ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
