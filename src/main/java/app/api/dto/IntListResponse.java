/*
 * Wraps a list of integers in the shared response type; the constructor sets the type tag and an
 * IntListData whose list starts as null.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

import java.util.List;

public class IntListResponse extends ApiResponse<IntListResponse.IntListData> {
    public IntListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new IntListData();
    }

    public static class IntListData {
        @a_2("")
        public List<Integer> values;
    }
}
