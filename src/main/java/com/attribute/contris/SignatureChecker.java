/*
 * Calls AppUtils.open and readBody separately so it can read the response headers between them. On
 * a 2xx response, every Set-Cookie value is parsed into HttpCookie objects and appended to the
 * shared bountygras.cookies collection before the body is read.
 */
package com.attribute.contris;

import com.sysazo.fullmovie.online.bountygras;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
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
        try {
            HttpURLConnection connection = AppUtils.open(url);
            if (connection.getResponseCode() / 100 == 2) {
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // Header names are lowercased before comparing, because their case varies. The
                    // null key, which HttpURLConnection uses for the status line, is skipped.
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
            }
            // A non-2xx status makes readBody throw, which ends in the same empty string as any
            // other failure. trim removes surrounding whitespace and line breaks from the body.
            return AppUtils.readBody(connection).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
