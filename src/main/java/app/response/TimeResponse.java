/*
 * Carries a reply whose body holds a single integer time value.
 */
package app.response;

import json.JsonField;
import net.BaseResponse;

public class TimeResponse extends BaseResponse<TimeResponse.TimeBody> {

    public static class TimeBody {

        @JsonField("")
        public int time;

    }

}
