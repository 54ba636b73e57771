package analytics;

import app.billing.AppUtils;
import util.StringDecoder;

public class StoredValues {
    public static String getCustomerId() {
        return AppUtils.getString2(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getStoredTimestamp() {
        return AppUtils.getLong2(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getStoredKey() {
        return AppUtils.getString2(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

}
