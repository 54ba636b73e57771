/*
 * Carries a single ConfigApi.ConfigItem, with its id-based equality and ttl expiry, plus a status
 * code.
 */
package app.response;

import json.JsonField;
import net.BaseResponse;

public class ItemDetailResponse extends BaseResponse<ItemDetailResponse.ItemDetailBody> {

    public static class ItemDetailBody {

        @JsonField("")
        public ConfigApi.ConfigItem item;

        @JsonField("")
        public int status;

    }

}
