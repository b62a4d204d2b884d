/*
 * Reads Build.MODEL, treating null as empty, and URL-encodes it as UTF-8 so spaces and symbols fit
 * in a URL. For example, "My Phone 2" becomes "My+Phone+2".
 */
package com.sysazo.fullmovie.online;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The device id that every request URL carries after its "emu" segment: the device model,
 * URL-encoded.
 */
public class DeviceInfo {

    public static String get() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        try {
            return URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
