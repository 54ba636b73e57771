/*
 * Carries an error reply whose body holds only a message string.
 */
package app.response;

import json.JsonField;
import net.BaseResponse;

public class ErrorResponse extends BaseResponse<ErrorResponse.ErrorBody> {

    public static class ErrorBody {

        @JsonField("")
        public String message;

    }

}
