/*
 * The box an element takes at the start of a state, and whether it is visible then.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class InitialOptions {
    private ElementPosition position;
    private boolean visible;

    public ElementPosition getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }
}
