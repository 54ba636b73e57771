package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class OrderRequest extends ApiResponse<OrderRequest.OrderData> {
    public OrderRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new OrderData();
    }

    public static class OrderData {
        @a_2("")
        public String orderId;
        @a_2("")
        public String packageName;
        @a_2("")
        public String sku;
        @a_2("")
        public String signature;
    }
}
