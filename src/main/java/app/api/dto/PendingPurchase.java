package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class PendingPurchase extends ApiResponse<PendingPurchase.PackageInfoData> {
    public PendingPurchase() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PackageInfoData();
    }

    public static class PackageInfoData {
        @a_2("")
        public String packageName;
        @a_2("")
        public String versionName;
        @a_2("")
        public String appName;
    }
}
