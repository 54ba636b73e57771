/*
 * Serializes a JSON object to protobuf-style bytes, driven by a JSON schema that maps each message
 * type to its fields. load looks up the requested type in the current schema. writeMessage walks
 * that type's id-to-name table and emits a tag and value for each non-null field. writeValue
 * encodes scalars directly, or recurses for nested messages through a fresh writer so their length
 * can go first. The schema is a mutable field that update replaces, so later calls use the new
 * one.
 */
package wire.protocol;

import app.error.BillingException;

import util.StringUtils;
import util.StringDecoder;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes a JSON message of a schema type to bytes with {@link ProtoWriter}: the twin of
 * {@link ProtoDecoder}, reading its schema the way the decoder reads its own.
 */
public class ByteLoader {

    private JSONObject schema;

    public ByteLoader(JSONObject schema) {
        this.schema = schema;
    }

    public void update(JSONObject schema) {
        this.schema = schema;
    }

    public byte[] load(String json, String type) throws BillingException, JSONException {
        // An empty type or null json is rejected before any schema lookup, with the type appended
        // to the message.
        if (StringUtils.isEmpty(type) || json == null) {
            throw new BillingException(StringDecoder.decode(new byte[]{}, "") + type);
        }
        ProtoWriter writer = new ProtoWriter();
        try {
            // An unknown type throws JSONException from getJSONObject; only the writer's
            // IOException is wrapped in BillingException.
            writeMessage(writer, new JSONObject(json), schema.getJSONObject(type));
        } catch (IOException e) {
            throw new BillingException(e);
        }
        return writer.toByteArray();
    }

    private void writeMessage(ProtoWriter writer, JSONObject values, JSONObject message) throws JSONException, IOException {
        // This message's table from field number, as a string key, to the field name used in the
        // JSON values.
        JSONObject id2name = message.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        Iterator<String> ids = id2name.keys();
        // Fields are written in the order keys() yields them, not sorted by field number.
        while (ids.hasNext()) {
            String fieldKey = ids.next();
            String fieldName = id2name.getString(fieldKey);
            // isNull is true both for a missing key and for JSON null, so either way the field
            // writes nothing.
            if (values.isNull(fieldName)) {
                continue;
            }
            int fieldId = Integer.parseInt(fieldKey);
            JSONObject field = message.getJSONObject(fieldName);
            // The field entry gives a label, checked against FieldType, and a schema type; any
            // type name WireType does not know is treated as a nested message.
            String type = field.getString(StringDecoder.decode(new byte[]{}, ""));
            String fieldSchemaType = field.getString(StringDecoder.decode(new byte[]{}, ""));
            WireType wiredType = WireType.forName(fieldSchemaType);
            // Any label but ga writes one tag and one value; FieldType.valueOf throws
            // IllegalArgumentException on an unknown label.
            if (FieldType.valueOf(type) != FieldType.ga) {
                writeTag(writer, fieldId, wiredType);
                writeValue(writer, fieldSchemaType, values.get(fieldName), message);
                continue;
            }
            JSONArray repeated = values.getJSONArray(fieldName);
            if (wiredType == WireType.gh || wiredType == WireType.gi) {
                // strings and messages: one tagged value each
                for (int i = 0; i < repeated.length(); i++) {
                    writeTag(writer, fieldId, wiredType);
                    writeValue(writer, fieldSchemaType, repeated.get(i), message);
                }
            } else {
                // scalars: one tag, the count, then the values
                writeTag(writer, fieldId, wiredType);
                writer.writeRawVarint32(repeated.length());
                for (int i = 0; i < repeated.length(); i++) {
                    writeValue(writer, fieldSchemaType, repeated.get(i), message);
                }
            }
        }
    }

    /**
     * Maps the wire type to the tag's low three bits: 1 for double, 2 for string and message, 5
     * for float, 0 for int32, int64 and bool.
     */
    private void writeTag(ProtoWriter writer, int fieldId, WireType wiredType) {
        int wireBits;
        switch (wiredType) {
            case gg:
                wireBits = 1;
                break;
            case gh:
            case gi:
                wireBits = 2;
                break;
            case gj:
                wireBits = 5;
                break;
            default:
                wireBits = 0;
        }
        // Example: field 3 holding a string gives 3 << 3 | 2 = 26, written as the single varint
        // byte 0x1A.
        writer.writeRawVarint32(fieldId << 3 | wireBits);
    }

    private void writeValue(ProtoWriter writer, String schemaType, Object value, JSONObject message) throws JSONException, IOException {
        switch (WireType.forName(schemaType)) {
            case gd:
                // Any JSON number is accepted and narrowed; a value that is not a Number throws
                // ClassCastException.
                writer.writeInt32(((Number) value).intValue());
                break;
            case ge:
                writer.writeInt64(((Number) value).longValue());
                break;
            case gf:
                writer.writeBool((Boolean) value);
                break;
            case gg:
                writer.writeDouble(((Number) value).doubleValue());
                break;
            case gh:
                // Strings are prefixed with their UTF-8 byte count, not their char count: "hé" is
                // 3 bytes, so 0x03 precedes its bytes.
                byte[] bytes = value.toString().getBytes(Charsets.DEFAULT);
                writer.writeRawVarint32(bytes.length);
                writer.writeRawBytes(bytes);
                break;
            case gj:
                writer.writeFloat(((Number) value).floatValue());
                break;
            default:
                // A nested type is found through the enclosing message's own schema entry rather
                // than the top-level schema, so it must be declared there.
                JSONObject nested = message.getJSONObject(StringDecoder.decode(new byte[]{}, ""))
                        .getJSONObject(schemaType);
                // The nested message goes into its own buffer first because its byte length has to
                // precede it.
                ProtoWriter nestedWriter = new ProtoWriter();
                writeMessage(nestedWriter, (JSONObject) value, nested);
                byte[] nestedBytes = nestedWriter.toByteArray();
                writer.writeRawVarint32(nestedBytes.length);
                writer.writeRawBytes(nestedBytes);
        }
    }
}
