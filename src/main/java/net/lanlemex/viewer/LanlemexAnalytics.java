package net.lanlemex.viewer;

import android.util.Log;

/**
 * A stand-in for the analytics service: what would be recorded is written to the log.
 */
public class LanlemexAnalytics {
    private static final String TAG = "LanlemexAnalytics";

    public static void internalLinkUrl(String url) {
        Log.i(TAG, "internal link url: " + url);
    }
}
