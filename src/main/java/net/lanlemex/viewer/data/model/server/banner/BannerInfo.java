/*
 * Where the banner lives on the server: its id, which also names the folder the zip is unpacked
 * into, the zip's URL, and the URL that events are posted to.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class BannerInfo {
    private String bannerId;
    private String bannerUnzipFileName;
    // The zip of the banner's images
    private String bannerUrl;
    private String eventsUrl;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerUnzipFileName() {
        return bannerUnzipFileName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }
}
