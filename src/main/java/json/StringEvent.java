/*
 * Name and value string event, the same shape as IdEvent; toJson writes both under decoded keys.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class StringEvent  extends Event{

    String name;
    String value;

    public StringEvent(String name, String value){

        this.name = name;
        this.value = value;

    }

    @Override
    public JSONObject toJson() {

        JSONObject jEvent = new JSONObject();

        try {

            jEvent.put(StringDecoder.decode(new byte[] {}, ""),name);
            // A null value drops its key; a JSONException is printed and the partial object
            // returned.
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),value);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return jEvent;
    }
}
