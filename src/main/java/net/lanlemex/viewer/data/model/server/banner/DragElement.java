/*
 * Pairs the handle's open and close states; a tap on the handle switches between them, and
 * BannerHelperTest sees the handle switch between 40x80 and 40x64.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class DragElement {
    private DragElementState openElement;
    private DragElementState closeElement;

    public DragElementState getOpenElement() {
        return openElement;
    }

    public DragElementState getCloseElement() {
        return closeElement;
    }
}
