/*
 * Three key-name constants, each produced once by StringDecoder when the class loads.
 */
package app.config;

import util.StringDecoder;

public class ConfigKeys {
    public static final String noOrganicNetworkKey = StringDecoder.decode(new byte[]{}, "");
    public static final String networkKey = StringDecoder.decode(new byte[]{}, "");
    public static final String attributionTimeKey = StringDecoder.decode(new byte[]{}, "");
}
