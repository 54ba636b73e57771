package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class ConsumeRequest extends ApiResponse<ConsumeRequest.CountData> {
    public ConsumeRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new CountData();
    }

    public static class CountData {
        @a_2("")
        public String summary;
        @a_2("")
        public int count;
    }
}
