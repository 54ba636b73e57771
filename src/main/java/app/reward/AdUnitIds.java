/*
 * Holds the banner, interstitial and reward unit ids plus an app id and key as public static
 * fields. Each field starts as a literal name, and the static block replaces all eight with
 * StringDecoder output when the class loads. Reads after class loading see the decoded values
 * unless other code reassigns these non-final fields.
 */
package app.reward;

import util.StringDecoder;

public class AdUnitIds {
    public static String maxBannerUnitId = "MAX_UNIT_ID_BANNER";
    public static String maxInterstitialUnitId = "MAX_UNIT_ID_INTERSTITIAL";
    public static String maxRewardUnitId = "MAX_UNIT_ID_REWARD";

    public static String toponAppId = "TOPON_APP_ID";
    public static String toponAppKey = "TOPON_APP_KEY";
    public static String toponBannerUnitId = "TOPON_UNIT_ID_BANNER";
    public static String toponInterstitialUnitId = "TOPON_UNIT_ID_INTERSTITIAL";
    public static String toponRewardUnitId = "TOPON_UNIT_ID_REWARD";

    static {
        maxBannerUnitId = StringDecoder.decode(new byte[]{}, "");
        maxInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        maxRewardUnitId = StringDecoder.decode(new byte[]{}, "");

        toponAppId = StringDecoder.decode(new byte[]{}, "");
        toponAppKey = StringDecoder.decode(new byte[]{}, "");
        toponBannerUnitId = StringDecoder.decode(new byte[]{}, "");
        toponInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        toponRewardUnitId = StringDecoder.decode(new byte[]{}, "");
    }
}
