/*
 * Provides a response wrapper whose data is a CountData-free placeholder with no fields, still set
 * non-null in the constructor.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;

public class EmptyResponse extends ApiResponse<EmptyResponse.EmptyData> {
    public EmptyResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new EmptyData();
    }

    public static class EmptyData {
    }
}
