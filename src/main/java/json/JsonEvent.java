/*
 * Event that nests a caller's JSONObject under a decoded key next to its name.
 */
package json;

import org.json.JSONObject;

import util.StringDecoder;

public class JsonEvent extends Event {

    String name;
    JSONObject jsonValue = null;

    public JsonEvent(String name, JSONObject jsonValue){

        this.name = name;
        this.jsonValue = jsonValue;

    }

    @Override
    public JSONObject toJson() {

        JSONObject jEvent = new JSONObject();

        try{

            jEvent.put(StringDecoder.decode(new byte[] {}, ""),name);

            // When jsonValue is null the key is left out, so the output then holds just the name.
            if(jsonValue != null)
                jEvent.put(StringDecoder.decode(new byte[] {}, ""),jsonValue);

        }catch (Exception ex){

            // Any exception is printed and the partial object returned.
            ex.printStackTrace();

        }

        return jEvent;

    }

}
