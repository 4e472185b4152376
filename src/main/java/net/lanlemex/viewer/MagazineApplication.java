/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that, and counts any screen at least 600 dp wide on its shorter side as a tablet.
 */
package net.lanlemex.viewer;

import android.app.Application;

public class MagazineApplication extends Application {
    private static MagazineApplication instance;

    public static MagazineApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
