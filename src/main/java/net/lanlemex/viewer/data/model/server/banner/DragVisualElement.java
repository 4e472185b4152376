/*
 * One layer of the handle: its background string and the animations it plays, such as the X_MOVE
 * in the tests.
 */
package net.lanlemex.viewer.data.model.server.banner;

import java.util.List;

public class DragVisualElement {
    private String background;
    private List<BannerAnimation> animations;

    public String getBackground() {
        return background;
    }

    public List<BannerAnimation> getAnimations() {
        return animations;
    }
}
