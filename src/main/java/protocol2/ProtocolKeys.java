/*
 * String constants for protocol routing: handler names for connection test and login, message
 * prefixes, and a user-info update key that begins with notifyPrefix.
 */
package protocol2;

public class ProtocolKeys {
    public static final String connTestHandler = "conn.handler.test";

    public static final String connLoginHandler = "conn.handler.login";

    public static final String notifyPrefix = "NOTIFY_";

    public static final String responsePrefix = "RESPONSE_";

    public static final String notifyUpdateUserInfo = "NOTIFY_UPDATE_USER_INFO";

}
