/*
 * Turns a string into an android Uri with Uri.parse.
 */
package net.lanlemex.viewer.utils;

import android.net.Uri;

public class UriUtils {

    public static Uri convertStringToUri(String uri) {
        return Uri.parse(uri);
    }
}
