package com.attribute.contris;

import com.sysazo.fullmovie.online.bountygras;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Fetches a link map ("quality|url,quality|url") and keeps the cookies the answer sets in
 * bountygras.cookies, which the player sends with each of its requests.
 */
public class SignatureChecker {

    /**
     * GETs the url and returns its body; "" when the request fails or the status is not 2xx.
     */
    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return "";
            }
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getKey().toLowerCase().startsWith("set-cookie")) {
                    for (String value : header.getValue()) {
                        try {
                            bountygras.cookies.addAll(HttpCookie.parse(value));
                        } catch (IllegalArgumentException e) {
                            // a malformed cookie is skipped
                        }
                    }
                }
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
