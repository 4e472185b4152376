/*
 * One picture on the banner body, with a start layout and three animation states: show, hide and
 * didShow. In BannerHelperTest the sun takes its show layout of 48x48 at the tap, reaches 44x44
 * once the animations end, and returns to 40x40 when the banner closes.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class VisualElement {
    private String background;
    private InitialOptions initialOptions;
    private BannerAnimations showAnimations;
    private BannerAnimations hideAnimations;
    private BannerAnimations didShowAnimations;

    public String getBackground() {
        return background;
    }

    public InitialOptions getInitialOptions() {
        return initialOptions;
    }

    public BannerAnimations getShowAnimations() {
        return showAnimations;
    }

    public BannerAnimations getHideAnimations() {
        return hideAnimations;
    }

    public BannerAnimations getDidShowAnimations() {
        return didShowAnimations;
    }
}
