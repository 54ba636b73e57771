package app.conversion;

import app.config.AppContext;
import app.config.ConfigKeys;

public class AppConfigHolder {

    private static final AppConfigHolder instance = new AppConfigHolder();

    /**
     * One AppConfig for the app's life; its public fields can be changed by anyone holding it.
     */
    private final AppConfig config = new AppConfig();

    public static AppConfigHolder getInstance() {
        return instance;
    }

    // The attribution network the install came from
    public String getMediaSource() {
        // Read from the attribution params on every call, not cached.
        return AppContext.getAttributionParams().get(ConfigKeys.networkKey);
    }

    public AppConfig getConfig() {
        return config;
    }

    public static class AppConfig {
        // The app's licence key for billing: none is made, so it stays empty
        public String publicKey = "";
    }
}
