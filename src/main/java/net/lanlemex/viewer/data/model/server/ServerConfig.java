package net.lanlemex.viewer.data.model.server;

import java.util.Map;

public class ServerConfig {
    public enum ServerConfigName {SHOW_BANNERS}

    // Feature switches as the server sends them, e.g. {"SHOW_BANNERS": true}
    private Map<ServerConfigName, Boolean> features;

    public Map<ServerConfigName, Boolean> getFeatures() {
        return features;
    }
}
