/*
 * Pairs a ByteLoader, whose load maps a string and a type name to bytes, with a ProtoDecoder,
 * which maps a type name and bytes to a JSON string. The no-argument constructor leaves both null,
 * and updateSchemas must run before any load or decode call.
 */
package wire.protocol;

import app.error.BillingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoCodec {
    private ProtoDecoder decoder;
    private ByteLoader byteLoader;

    public ProtoCodec() {

    }

    public ProtoCodec(ByteLoader byteLoader, ProtoDecoder decoder) {
        this.byteLoader = byteLoader;
        this.decoder = decoder;
    }

    /**
     * The first call builds each part from its JSONObject; later calls update the existing
     * instances in place instead of replacing them.
     */
    public void updateSchemas(JSONObject kv, JSONObject schema) {
        if (byteLoader == null)
            byteLoader = new ByteLoader(kv);
        else
            byteLoader.update(kv);
        if (decoder == null)
            decoder = new ProtoDecoder(schema);
        else
            decoder.setSchema(schema);
    }

    public byte[] loadBytes(String json, String type) throws BillingException, JSONException {
        // Throws NullPointerException if neither the two-argument constructor nor updateSchemas
        // has supplied a ByteLoader.
        return byteLoader.load(json, type);
    }

    public String loadString(String json, String type) throws BillingException, JSONException {
        byte[] bytes = byteLoader.load(json, type);
        // The bytes are turned into a String with the platform default charset.
        return new String(bytes);
    }

    public String decodeBytes(String type, byte[] bytes) throws BillingException, JSONException {
        return decoder.decode(type, bytes);
    }

    public String decodeString(String type, String dataString) throws BillingException, JSONException {
        // The string is turned into bytes with the platform default charset before decoding.
        byte[] bytes = dataString.getBytes();
        return decoder.decode(type, bytes);
    }
}
