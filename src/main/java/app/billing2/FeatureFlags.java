package app.billing2;

import app.config2.RemoteConfig;

public class FeatureFlags {

    private static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    // The custom AB rule applies once RemoteConfig holds an AB config
    public boolean isSupported() {
        // Any non-null config counts; its content is not checked here.
        return RemoteConfig.getInstance().getConfig() != null;
    }
}
