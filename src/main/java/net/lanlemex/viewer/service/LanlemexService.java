package net.lanlemex.viewer.service;

import net.lanlemex.viewer.data.model.server.banner.Banner;
import net.lanlemex.viewer.data.model.server.banner.BannerInfo;

public class LanlemexService {

    public static class BannerResponse {
        private Banner banner;
        private BannerInfo bannerInfo;

        public Banner getBanner() {
            return banner;
        }

        public BannerInfo getBannerInfo() {
            return bannerInfo;
        }
    }
}
