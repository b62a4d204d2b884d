/*
 * Ignores its key argument; the returned string is the very object passed in.
 */
package com.attribute.contris;

/**
 * The string resources are this app's plain settings, so decrypt hands its text back unchanged.
 */
public class StringCipher {

    public static String decrypt(String text, String key) {
        return text;
    }
}
