/*
 * Whether the banner may show with the screen in portrait and in landscape.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class Orientation {
    private boolean portrait;
    private boolean landscape;

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
