package app.config;

import app.api.ApiResponse;
import app.config2.SessionStore;

/** What the server's session reply says about the player: empty until a session arrives. */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    // The country of the player's IP address
    public String getIpCountryCode() {
        // The session is read on each call, so a new session reply shows at once.
        ApiResponse.SessionData session = SessionStore.getInstance().getSession();
        // Empty string, never null, both before a session arrives and when the field is missing.
        return session == null || session.ipCountry == null ? "" : session.ipCountry;
    }

    // The extra parameter for the store's market link
    public String getMarketParam() {
        ApiResponse.SessionData session = SessionStore.getInstance().getSession();
        return session == null || session.marketParam == null ? "" : session.marketParam;
    }
}
