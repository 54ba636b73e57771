/*
 * Carries app and purchase details through the shared response type; the constructor sets the type
 * tag and an empty PendingPurchaseData.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class PendingPurchase extends ApiResponse<PendingPurchase.PendingPurchaseData> {
    public PendingPurchase() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PendingPurchaseData();
    }

    public static class PendingPurchaseData {
        @a_2("")
        public String packageName;
        @a_2("")
        public String versionName;
        @a_2("")
        public String appName;
        /**
         * purchaseJson and signature lack the a_2 annotation that the three app fields above
         * carry.
         */
        public String purchaseJson;
        public String signature;
    }
}
