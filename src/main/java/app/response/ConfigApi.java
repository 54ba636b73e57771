/*
 * Models a configuration reply whose envelope holds one ConfigBundle of settings and ConfigItem
 * entries. merge layers a newer bundle over this one, field by field, using sentinel values to
 * tell unset fields from real ones. ConfigItem checks expiry against ProductStore's clock and
 * compares only by id.
 */
package app.response;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing2.ProductStore;
import util.StringDecoder;
import json.JsonField;
import net.BaseResponse;

/**
 * Response wrapping a {@link ConfigBundle}.
 */
public class ConfigApi extends BaseResponse<ConfigApi.ConfigEnvelope> {

    public class ConfigEnvelope {

        @JsonField("")
        public ConfigBundle config;

    }

    public class ConfigBundle {

        @JsonField("")
        public String title;

        @JsonField("")
        public boolean enabled;

        /**
         * Integer.MIN_VALUE marks the count as unset; merge skips any source still holding it.
         */
        @JsonField("")
        public int maxCount = Integer.MIN_VALUE;

        @JsonField("")
        public float ratio = 0.0f;

        @JsonField("")
        public float delay = -1.0f;

        @JsonField("")
        public List<ConfigItem> items;

        /**
         * Takes over the values that are set in {@code other}; the enabled flag
         * is read from {@code storedConfig} when one is given.
         */
        public void merge(ConfigBundle other, JSONObject storedConfig) {

            // A non-null list replaces the current one whole, even when it is empty; null keeps
            // the current list.
            if (other.items != null) {
                items = other.items;
            }

            // Any value except the sentinel replaces this one, including 0 and negatives:
            // other.maxCount of 0 overwrites 7, while MIN_VALUE leaves 7.
            if (other.maxCount != Integer.MIN_VALUE) {
                maxCount = other.maxCount;
            }

            // 0.0f counts as unset, so a source ratio of 0 cannot clear an existing ratio: 0.5
            // merged with 0.0 stays 0.5.
            if (other.ratio != 0.0f) {
                this.ratio = other.ratio;
            }

            // With a stored config, enabled comes only from it and other.enabled is ignored.
            if (storedConfig != null) {

                try {

                    // getBoolean throws JSONException when the key is absent or holds no boolean
                    // value.
                    boolean newEnabled = storedConfig.getBoolean(StringDecoder.decode(new byte[]{}, ""));

                    if (newEnabled != enabled) {
                        enabled = newEnabled;
                    }

                } catch (JSONException e) {
                    // On failure, enabled keeps its old value and the merge goes on to delay.
                    e.printStackTrace();
                }

            } else {

                // Without a stored config, enabled can only turn from false to true. If this
                // bundle is already true and other is false, it stays true.
                if (!enabled &&
                    other.enabled != enabled) {

                    enabled = other.enabled;
                }

            }

            // Negative means unset (the initial value is -1.0f), so a delay of 0 is taken over.
            if (other.delay >= 0.0f) {
                delay = other.delay;
            }

        }

    }

    public class ConfigItem {

        @JsonField("")
        public String id;

        @JsonField("")
        public int count;

        @JsonField("")
        public String name;

        @JsonField("")
        public String subtitle;

        /**
         * Expiry time in seconds; 0 means the item never expires.
         */
        @JsonField("")
        public int ttlSeconds;

        public boolean isValid() {

            if (ttlSeconds == 0) {
                return true;
            }

            long now = ProductStore.getInstance().currentTimeMillis();

            // The long cast comes before multiplying, so large second counts do not overflow int.
            // ttlSeconds is an absolute time: 100 becomes 100000 ms and stays valid only while the
            // clock is below that.
            return ((long) ttlSeconds) * 1000 > now;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ConfigItem that = (ConfigItem) o;
            // Identity is the id alone; count, name and other fields are ignored. TextUtils.equals
            // treats two null ids as equal.
            return TextUtils.equals(that.id, id);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a null id hashes to 0.
            return id != null ? id.hashCode() : 0;
        }
    }

}
