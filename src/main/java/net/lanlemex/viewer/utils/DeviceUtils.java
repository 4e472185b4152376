/*
 * Reads the current orientation and the ANDROID_ID through the application's resources and content
 * resolver, so it needs MagazineApplication.onCreate to have run first.
 */
package net.lanlemex.viewer.utils;

import android.provider.Settings;

import net.lanlemex.viewer.MagazineApplication;

public class DeviceUtils {

    public static int getOrientation() {
        return MagazineApplication.getInstance().getResources().getConfiguration().orientation;
    }

    public static String getId() {
        return Settings.Secure.getString(MagazineApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
