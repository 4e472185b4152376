/*
 * A width and height in banner units, scaled by the size modifiers.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class Size {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
