/*
 * Carries a generic status reply: numeric status and error code, plus a type and a reason string.
 */
package app.response;

import json.JsonField;
import net.BaseResponse;

public class StatusResponse extends BaseResponse<StatusResponse.StatusBody> {

    public static class StatusBody {

        @JsonField("")
        public int status;

        @JsonField("")
        public int errorCode;

        @JsonField("")
        public String type;

        @JsonField("")
        public String reason;

    }

}
