/*
 * Exposes one fixed value through a static getter.
 */
package com.sysazo.fullmovie.online;

/**
 * The API key/version value that every request URL carries after its "javac" segment.
 */
public class ApiParams {
    private static final String API_KEY = "2";

    public static String get() {
        return API_KEY;
    }
}
