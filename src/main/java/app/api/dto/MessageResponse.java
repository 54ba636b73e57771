/*
 * Wraps a single message string in the shared response type, with the type tag and an empty
 * MessageData set on construction.
 */
package app.api.dto;

import app.api.ApiResponse;
import util.StringDecoder;
import y.a_2;

public class MessageResponse extends ApiResponse<MessageResponse.MessageData> {
    public MessageResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new MessageData();
    }

    public static class MessageData {
        @a_2("")
        public String message;
    }
}
