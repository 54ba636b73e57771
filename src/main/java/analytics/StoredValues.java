package analytics;

import util.StringDecoder;

public class StoredValues {
    public static String getCustomerId() {
        return AppUtils.getString3(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getStoredTimestamp() {
        return AppUtils.getLong3(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getStoredKey() {
        return AppUtils.getString3(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

}
