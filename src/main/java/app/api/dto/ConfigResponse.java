/*
 * Defines the configuration payload: the constructor stamps a decoded type tag and attaches an
 * empty ConfigBody, whose nested classes hold the ad unit, app and consent settings as plain
 * public fields.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

import java.util.List;
import java.util.Map;

public class ConfigResponse extends ApiResponse<ConfigResponse.ConfigBody> {
    /**
     * Static and public, so one value is shared by every instance and any code can reassign it,
     * unlike the per-instance type set in the constructor.
     */
    public static String baseType = StringDecoder.decode(new byte[]{}, "");

    public ConfigResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        // The body starts non-null, so callers can write fields straight away without creating it
        // first.
        this.data = new ConfigBody();
    }

    public static class ConfigBody {
        @a_2("")
        public String ver = StringDecoder.decode(new byte[]{}, "");
        @a_2("")
        public AdUnitConfig adConfig = new AdUnitConfig();
        @a_2("")
        public boolean testMode;
        @a_2("")
        public List<String> adUnitIds;
        @a_2("")
        public String sdkVersion;
        @a_2("")
        public boolean debugEnabled;
        @a_2("")
        public boolean shouldLog;
        @a_2("")
        public List<String> networks;
        @a_2("")
        public String platform;
        @a_2("")
        public ConfigData appConfig = new ConfigData();
        @a_2("")
        public int maxItems;
        @a_2("")
        public FlagData consent;
        @a_2("")
        public int refreshSeconds;
    }

    public static class ConfigData {
        @a_2("")
        public String endpoint;
        @a_2("")
        public String label;
        @a_2("")
        public int weight;
        @a_2("")
        public String campaignId;
        @a_2("")
        public String title;
        @a_2("")
        public Map<String, String> extras;
        @a_2("")
        public String slot;
    }

    public static class FlagData {
        @a_2("")
        public boolean enabled;
        @a_2("")
        public String label;
    }

    /**
     * Holds a single ad unit's settings; width and height are plain ints, so an unset size reads
     * as 0, not as absent.
     */
    public static class AdUnitConfig {
        @a_2("")
        public String adUnitId;
        @a_2("")
        public String ver;
        @a_2("")
        public int height;
        @a_2("")
        public String format;
        @a_2("")
        public int timeout;
        @a_2("")
        public int retries;
        @a_2("")
        public String locale;
        @a_2("")
        public String network;
        @a_2("")
        public String creativeId;
        @a_2("")
        public String region;
        @a_2("")
        public String platform;
        @a_2("")
        public String placement;
        @a_2("")
        public String campaign;
        @a_2("")
        public int width;
    }
}
