/*
 * Wraps a list of tag strings in the shared response type; the constructor sets the type tag and a
 * TagListData whose list starts as null.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

import java.util.List;

public class TagListResponse extends ApiResponse<TagListResponse.TagListData> {
    public TagListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new TagListData();
    }

    public static class TagListData {
        @a_2("")
        public List<String> tags;
    }
}
