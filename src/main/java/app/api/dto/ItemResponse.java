/*
 * Wraps one item record in the shared response type, setting the type tag and an empty ItemData on
 * construction.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class ItemResponse extends ApiResponse<ItemResponse.ItemData> {
    public ItemResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ItemData();
    }

    public static class ItemData {
        @a_2("")
        public String type;
        @a_2("")
        public String title;
        @a_2("")
        public int level;
        @a_2("")
        public int id;
        /**
         * The explicit 0 matches the int default, so an unset priority and a zero priority look
         * the same.
         */
        @a_2("")
        public int priority = 0;
    }
}
