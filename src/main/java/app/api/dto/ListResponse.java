/*
 * Wraps a list of ListItem entries in the shared response type; the constructor sets the type tag
 * and a ListData whose items list starts as null.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

import java.util.List;

public class ListResponse extends ApiResponse<ListResponse.ListData> {
    public ListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ListData();
    }

    public static class ListData {
        @a_2("")
        public List<ListItem> items;
    }

    /**
     * Each entry carries its own title, id and type; id is an int, so a missing id reads as 0.
     */
    public static class ListItem {
        @a_2("")
        public String title;
        @a_2("")
        public int id;
        @a_2("")
        public String type;
    }
}
