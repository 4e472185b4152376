/*
 * Holds only the address used on Android, which a link tap opens.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class LinkUrl {
    private String androidUrl;

    public String getAndroidUrl() {
        return androidUrl;
    }
}
