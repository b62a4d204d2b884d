/*
 * Fetches a page through AppUtils.fetchUrl and extracts the first token after "confirm=" with a
 * regex. Any IOException, including a non-2xx status, collapses to an empty string.
 */
package com.attribute.contris;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the confirm token from a confirm page, which carries it in a link as "confirm=TOKEN".
 */
public class LinkResolver {

    /**
     * The token stops at the first character outside letters, digits, underscore and hyphen; for
     * example, "confirm=ab_1&x" gives ab_1.
     */
    private static final Pattern TOKEN = Pattern.compile("confirm=([A-Za-z0-9_-]+)");

    /**
     * GETs the url and returns the first confirm token in the page; "" when there is none or the
     * request fails.
     */
    public String resolve(String url) {
        try {
            Matcher matcher = TOKEN.matcher(AppUtils.fetchUrl(url));
            return matcher.find() ? matcher.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }
}
