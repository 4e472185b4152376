package net.lanlemex.viewer.data.model.server.banner;

import java.util.List;

/**
 * The handle's graphics in one state: open (banner hidden) or close (banner shown).
 */
public class DragElementState {
    private Size size;
    private List<DragVisualElement> visualElements;

    public Size getSize() {
        return size;
    }

    public List<DragVisualElement> getVisualElements() {
        return visualElements;
    }
}
