package app.api;

import app.response.BundleResponse;

/**
 * A message to or from the game server: its type and its data.
 */
public class ApiResponse<T> {

    public String type;

    public T data;

    /**
     * The data of a session reply.
     */
    public static class SessionData {

        /**
         * The session reply as one object; ServerConfig reads ipCountry and marketParam from it,
         * as "" when they are absent.
         */
        public BundleResponse.BundleData bundle;

        public Status status;

        public long time;

        public String token;

        public String ipCountry;

        public String marketParam;

    }

    public static class Status {

        public String deviceKey;

    }

}
