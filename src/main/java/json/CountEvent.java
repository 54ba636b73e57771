/*
 * Event holding a key and an integer count, written by toJson into a fresh JSONObject under two
 * decoded names.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class CountEvent extends   Event{

    String key;
    int count;

    public CountEvent(String key,int count){
        this.key = key;
        this.count = count;
    }

    @Override
    public JSONObject toJson() {

        JSONObject jEvents = new JSONObject();

        try {

            jEvents.put(StringDecoder.decode(new byte[] {}, ""),key);
            jEvents.put(StringDecoder.decode(new byte[] {}, ""),count);

        } catch (JSONException e) {

            // Only printed; the object built so far is still returned, so a failing put yields a
            // partial or empty result.
            e.printStackTrace();

        }

        return jEvents;

    }
}
