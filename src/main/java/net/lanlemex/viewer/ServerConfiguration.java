package net.lanlemex.viewer;

import net.lanlemex.viewer.data.model.server.ServerConfig;

/**
 * Holds the configuration the app was given by the server.
 */
public class ServerConfiguration {
    private static final ServerConfiguration instance = new ServerConfiguration();

    private volatile ServerConfig serverConfig;

    public static ServerConfiguration getInstance() {
        return instance;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * False while there is no configuration, or when it doesn't switch the feature on.
     */
    public boolean shouldAllowFeature(ServerConfig.ServerConfigName serverConfigName) {
        ServerConfig config = serverConfig;
        return config != null && config.getFeatures() != null && Boolean.TRUE.equals(config.getFeatures().get(serverConfigName));
    }
}
