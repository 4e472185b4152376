package net.lanlemex.viewer.settings;

import android.util.DisplayMetrics;

import net.lanlemex.viewer.MagazineApplication;

/**
 * The screen's size in pixels, held either way: the portrait width is the shorter side; and the
 * server's address.
 */
public class Settings {

    /**
     * The banner server: the stand-in on this machine unless the lanlemex.server property names another.
     */
    public static String getServerUrl() {
        return System.getProperty("lanlemex.server", "http://localhost:8765");
    }

    public static int getDeviceWidthPortrait() {
        return Math.min(getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
    }

    public static int getDeviceHeightPortrait() {
        return Math.max(getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
    }

    public static int getDeviceWidthLandscape() {
        return getDeviceHeightPortrait();
    }

    public static int getDeviceHeightLandscape() {
        return getDeviceWidthPortrait();
    }

    private static DisplayMetrics getDisplayMetrics() {
        return MagazineApplication.getInstance().getResources().getDisplayMetrics();
    }
}
