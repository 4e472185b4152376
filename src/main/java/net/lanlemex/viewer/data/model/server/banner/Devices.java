/*
 * Whether the banner may show on tablets (pad) and on phones.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class Devices {
    private boolean pad;
    private boolean phone;

    public boolean isPad() {
        return pad;
    }

    public boolean isPhone() {
        return phone;
    }
}
