/*
 * Describes one resource configuration reply as a flat body. It combines simple limits and labels
 * with package, archive, bundle and settings sub-objects. It reuses BundleResponse.BundleData and
 * ConfigApi.ConfigBundle, so those types' rules apply here. ConfigBundle.merge uses sentinels for
 * unset values.
 */
package app.response;

import json.JsonField;
import net.BaseResponse;

public class ResourceConfigResponse extends BaseResponse<ResourceConfigResponse.ResourceConfig> {

    public static class ResourceConfig {

        @JsonField("")
        public int priority;

        @JsonField("")
        public boolean enabled;

        @JsonField("")
        public String group;

        @JsonField("")
        public String label;

        @JsonField("")
        public float weight;

        @JsonField("")
        public String locale;

        @JsonField("")
        public String region;

        @JsonField("")
        public String tag;

        /**
         * Package details such as version, download URL, checksum and required, forced and
         * compressed flags.
         */
        @JsonField("")
        public PackageInfo2 packageInfo;

        @JsonField("")
        public String cdnUrl;

        @JsonField("")
        public String fallbackUrl;

        /**
         * Same shape as the bundle inside BundleResponse's wrapper.
         */
        @JsonField("")
        public BundleResponse.BundleData bundle;

        /**
         * A ConfigBundle. Its maxCount, ratio and delay fields start at the sentinels that merge
         * treats as unset.
         */
        @JsonField("")
        public ConfigApi.ConfigBundle settings = null;

        @JsonField("")
        public String token = null;

        @JsonField("")
        public String hostUrl;

        @JsonField("")
        public String startDate;

        @JsonField("")
        public String endDate;

        /**
         * Archive description with name, path, size and file count.
         */
        @JsonField("")
        public ZipInfo zipInfo;

        @JsonField("")
        public int timeout;

        @JsonField("")
        public int minAge;

        @JsonField("")
        public int maxAge;

        @JsonField("")
        public int minLevel;

        @JsonField("")
        public int maxLevel;

        @JsonField("")
        public int maxRetries;

        /**
         * Typed as Object, so these three fields carry whatever value the parser produces, and
         * callers must check the type before use.
         */
        @JsonField("")
        public Object extraA;

        @JsonField("")
        public Object extraB;

        @JsonField("")
        public Object extraC;

    }

    public static class ZipInfo {

        @JsonField("")
        public String zip;

        @JsonField("")
        public String path;

        @JsonField("")
        public int size;

        @JsonField("")
        public int fileCount;

    }

    public static class PackageInfo2 {

        @JsonField("")
        public String platform;

        @JsonField("")
        public String channel;

        @JsonField("")
        public String ver;

        @JsonField("")
        public String url;

        @JsonField("")
        public String md5;

        @JsonField("")
        public boolean required;

        @JsonField("")
        public boolean forced;

        @JsonField("")
        public boolean compressed;

    }

}
