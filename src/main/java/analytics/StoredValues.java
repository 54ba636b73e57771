/*
 * Reads persisted values through AppUtils using AppContextHolder's context. The customer ID and
 * key default to an empty string, and the timestamp defaults to -1 when unset.
 */
package analytics;

import app.billing.AppUtils;
import util.StringDecoder;

public class StoredValues {
    public static String getCustomerId() {
        return AppUtils.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getStoredTimestamp() {
        return AppUtils.getLong(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getStoredKey() {
        return AppUtils.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

}
