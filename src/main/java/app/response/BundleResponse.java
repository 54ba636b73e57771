/*
 * Describes the JSON shape of a bundle reply for the BaseResponse parser. The body wraps one
 * BundleData and a token. BundleData groups a version, lists of added and removed name/value
 * entries, nested attribute maps, a weight metric and per-key timings.
 */
package app.response;

import java.util.List;
import java.util.Map;

import json.JsonField;
import net.BaseResponse;

public class BundleResponse extends BaseResponse<BundleResponse.BundleWrapper> {

    public static class BundleWrapper {

        @JsonField("")
        public BundleData bundle = null;

        @JsonField("")
        public String token = null;

    }

    public class BundleData {

        @JsonField("")
        public String version;

        @JsonField("")
        public NamedEntryLists entries;

        /**
         * Two-level map: an outer key selects an inner map of string pairs.
         */
        @JsonField("")
        public Map<String, Map<String, String>> attributes = null;

        @JsonField("")
        public Metric metric;

        /**
         * Each key maps to a Timing. CategoryResponse reuses Timing for its per-category stats.
         */
        @JsonField("")
        public Map<String, Timing> timings;

    }

    public class Timing {

        @JsonField("")
        public long timestamp;

        @JsonField("")
        public int retryCount;

    }

    public class Metric {

        @JsonField("")
        public float metricWeight = 0.0f;

    }

    public static class NamedEntryLists {

        @JsonField("")
        public List<NamedEntry> added;

        @JsonField("")
        public List<NamedEntry> removed;

    }

    public static class NamedEntry {

        @JsonField("")
        public String name;

        @JsonField("")
        public String value;
    }

}
