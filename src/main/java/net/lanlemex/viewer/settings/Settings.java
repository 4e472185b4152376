package net.lanlemex.viewer.settings;

import android.util.DisplayMetrics;

import net.lanlemex.viewer.MagazineApplication;

/**
 * The screen's size in pixels, held either way: the portrait width is the shorter side.
 */
public class Settings {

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
