/*
 * Wraps product details in the shared response type, setting the type tag and an empty ProductInfo
 * on construction.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class ProductInfoResponse extends ApiResponse<ProductInfoResponse.ProductInfo> {
    public ProductInfoResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ProductInfo();
    }

    public static class ProductInfo {
        @a_2("")
        public String type;
        @a_2("")
        public String name;
        @a_2("")
        public int code;
        @a_2("")
        public float rate;
        @a_2("")
        public int level;
        /**
         * Declared as Object, so it can hold a value of any type, and readers must check or cast
         * it before use.
         */
        @a_2("")
        public Object value;
        @a_2("")
        public String description;
        @a_2("")
        public String currency;
    }
}
