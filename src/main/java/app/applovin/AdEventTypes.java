/*
 * Seven public string constants for ad formats and ad event kinds. Each is computed once, when the
 * class initializes, by StringDecoder.decode.
 */
package app.applovin;

import util.StringDecoder;

public class AdEventTypes {
    /**
     * Values are fixed at class load, so every later read sees that same result.
     */
    public static final String BANNER = StringDecoder.decode(new byte[]{},"");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{},"");
    public static final String VIDEO = StringDecoder.decode(new byte[]{},"");
    public static final String REQUEST = StringDecoder.decode(new byte[]{},"");
    public static final String CLICK = StringDecoder.decode(new byte[]{},"");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{},"");
    public static final String REVENUE = StringDecoder.decode(new byte[]{},"");
}
