/*
 * Carries a list of item references, each pairing an integer id with an integer position.
 */
package app.response;

import java.util.List;

import json.JsonField;
import net.BaseResponse;

public class ItemsResponse extends BaseResponse<ItemsResponse.ItemsData> {

    public static class ItemsData {

        @JsonField("")
        public List<ItemRef> items;

    }

    public static class ItemRef {

        @JsonField("")
        public int id;

        @JsonField("")
        public int position;

    }

}
