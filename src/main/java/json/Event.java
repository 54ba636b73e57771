/*
 * Base type for events that render themselves as a JSONObject through toJson.
 */
package json;

import org.json.JSONObject;

public abstract class Event {

    public abstract JSONObject toJson();

}
