package net.lanlemex.viewer.data.model.server.banner;

import java.util.List;

/**
 * One state of a visual element (show, hide or did show): its layout and its animations.
 */
public class BannerAnimations {
    private InitialOptions initialOptions;
    private List<BannerAnimation> bannerAnimation;

    public InitialOptions getInitialOptions() {
        return initialOptions;
    }

    public List<BannerAnimation> getBannerAnimation() {
        return bannerAnimation;
    }
}
