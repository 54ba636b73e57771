/*
 * Event carrying ten descriptive fields, rendered by toJson into one JSONObject under decoded keys
 * in a fixed order. A JSONException stops the remaining puts, but the object built so far is still
 * returned.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class CustomEvent extends Event {

    String provider;
    String type;
    String id;
    String name;
    String campaign;
    double amount;
    String currency;
    String category;
    String network;
    String status;

    public CustomEvent(String provider, String type,String id,String name,String campaign,double amount,String currency,String category,String network,String status){

        this.provider = provider;
        this.type = type;
        this.id = id;
        this.name = name;
        this.campaign = campaign;
        this.amount = amount;
        this.currency = currency;
        this.category = category;
        this.network = network;
        this.status = status;

    }

    /**
     * Leaves currency, category, network and status null; JSONObject.put with a null value removes
     * the key, so those four keys are absent from toJson output.
     */
    public CustomEvent(String provider,String type,String id,String name,String campaign,double amount) {

        this.provider = provider;
        this.type = type;
        this.id = id;
        this.name = name;
        this.campaign = campaign;
        this.amount = amount;

    }

    @Override
    public JSONObject toJson() {

        JSONObject jEvent = new JSONObject();

        try {

            jEvent.put(StringDecoder.decode(new byte[] {}, ""),provider);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),type);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),id);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),name);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),campaign);
            // put with a double throws JSONException for NaN or infinite amounts; that jumps to
            // the catch and skips the last four fields.
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),amount);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),currency);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),category);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),network);
            jEvent.put(StringDecoder.decode(new byte[] {}, ""),status);

        } catch (JSONException e) {

            // Printed only; callers get the partly filled object with no sign of the failure.
            e.printStackTrace();

        }

        return jEvent;

    }
}
