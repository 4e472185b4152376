/*
 * A tappable area on the banner body. It holds a guid and type that are sent with click events, a
 * background, a box, and the address that a tap opens through an ACTION_VIEW intent.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class LinkElement {
    public enum Type {WEB, MAIL, PHONE}

    private String guid;
    private Type type;
    private String background;
    private ElementPosition position;
    private LinkUrl url;

    public String getGuid() {
        return guid;
    }

    public Type getType() {
        return type;
    }

    public String getBackground() {
        return background;
    }

    public ElementPosition getPosition() {
        return position;
    }

    public LinkUrl getUrl() {
        return url;
    }
}
