/*
 * A box in banner units, given as a size and an offset from the parent's top left.
 * BannerHelperTest shows these becoming layout sizes and margins, scaled by the size modifiers
 * when the banner fits the screen.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class ElementPosition {
    private int width;
    private int height;
    private int xOffset;
    private int yOffset;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getxOffset() {
        return xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }
}
