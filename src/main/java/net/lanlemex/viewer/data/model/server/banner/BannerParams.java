/*
 * The banner's overall settings: the screen edge it sits on, its size and size factors, the
 * devices and orientations it may show on, a background, and show and hide times in seconds.
 * BannerHelperTest shows that the edge decides where the body is hidden, and that RIGHT mirrors
 * horizontal moves.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class BannerParams {
    public enum Position {RIGHT, LEFT, TOP, BOTTOM}

    private Position position;
    private Size size;
    private AlternativeSizeModifier alternativeSizeModifier;
    private Devices devices;
    private Orientation orientation;
    private String background;
    // Seconds
    private float showTime;
    private float hideTime;

    public Position getPosition() {
        return position;
    }

    public Size getSize() {
        return size;
    }

    public AlternativeSizeModifier getAlternativeSizeModifier() {
        return alternativeSizeModifier;
    }

    public Devices getDevices() {
        return devices;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public String getBackground() {
        return background;
    }

    public float getShowTime() {
        return showTime;
    }

    public float getHideTime() {
        return hideTime;
    }
}
