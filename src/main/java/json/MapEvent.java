/*
 * Event that copies a String-keyed map into a nested JSONObject under a decoded key, next to its
 * name. Entries are copied one at a time, each in its own try, so one bad entry does not stop the
 * rest or the outer object.
 */
package json;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import util.StringDecoder;

public class MapEvent extends  Event{

    String name;
    Map<String,Object> values = null;

    public MapEvent(String name, Map<String,Object> values){

        this.name = name;
        this.values = values;

    }

    @Override
    public JSONObject toJson() {

        JSONObject jEvent = new JSONObject();

        try {

            jEvent.put(StringDecoder.decode(new byte[] {}, ""),name);

            // A null map means no nested key at all; an empty map gives an empty nested object.
            if(values != null){

                JSONObject jMap = new JSONObject();

                Iterator it = values.entrySet().iterator();

                while(it.hasNext()){

                    Map.Entry pair = (Map.Entry)it.next();

                    // a failing entry is skipped, the rest are still copied
                    try{

                        // A null key makes put throw and a null value removes the key; a NaN
                        // Double also throws, and that entry is skipped.
                        jMap.put((String) pair.getKey(),pair.getValue());

                    }catch (Exception ex){

                        ex.printStackTrace();

                    }

                }

                // Attached even when some entries failed.
                jEvent.put(StringDecoder.decode(new byte[] {}, ""),jMap);

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }


        return jEvent;

    }

}
