/*
 * Separate integer scale factors for the widths and the heights of a banner's layout, filled by
 * Gson.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class AlternativeSizeModifier {
    private int widthModifier;
    private int heightModifier;

    public int getWidthModifier() {
        return widthModifier;
    }

    public int getHeightModifier() {
        return heightModifier;
    }
}
