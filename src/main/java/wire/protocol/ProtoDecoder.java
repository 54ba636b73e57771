/*
 * Decodes a byte array into a JSONObject by walking a JSON schema, then returns that object as
 * text. decode resets the shared read state and looks up the message schema for the type name.
 * readMessage then loops over fields: it reads a one-byte tag, maps a number from that tag to a
 * field name through the message schema, and uses the field's FieldType to choose between reading
 * one value and reading a repeated list. readValue reads by WireType and recurses into readMessage
 * for nested messages, which share the same buffer and offset. Reads go through the buffer while
 * loop bounds test offset, so the two must always move together.
 */
package wire.protocol;

import app.error.BillingException;

import util.StringUtils;
import util.StringDecoder;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtoDecoder {

    /**
     * Maps type names to message schemas; decode returns null while this is null.
     */
    private JSONObject schema;
    /**
     * Wraps the array from the current decode call and is replaced on each call, so overlapping
     * calls on one instance would share it.
     */
    private ByteBuffer buffer;
    /**
     * Count of bytes consumed so far; it is kept equal to the buffer's position and serves as the
     * loop bound in readMessage.
     */
    private int offset;

    public ProtoDecoder() {

    }

    public ProtoDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    public String decode(String type, byte[] data) throws BillingException, JSONException {
        // A null or empty type, or null data, throws BillingException whose message ends with the
        // type.
        if (StringUtils.isEmpty(type)) {
            throw new BillingException(StringDecoder.decode(new byte[]{}, "") + type);
        }
        if (data == null) {
            throw new BillingException(StringDecoder.decode(new byte[]{}, "") + type);
        }
        // Each call starts from a fresh view at position zero, so no state carries over from an
        // earlier decode.
        buffer = ByteBuffer.wrap(data);
        offset = 0;
        if (schema != null) {
            // getJSONObject throws JSONException for a type with no schema entry; an empty data
            // array skips the loop and yields {}.
            JSONObject message = schema.getJSONObject(type);
            return readMessage(new JSONObject(), message, data.length).toString();
        }
        return null;
    }

    private JSONObject readMessage(JSONObject container, JSONObject message, int max) throws JSONException {
        // max is an absolute offset, not a length: a nested call passes the end offset of its
        // message, so reading stops at that message's end.
        while (offset < max) {
            JSONObject tag = readTag();
            JSONObject id2name = message.getJSONObject(
                    StringDecoder.decode(new byte[]{}, "")
            );
            // Two components of the tag are read; the second result is discarded, but getInt still
            // throws JSONException if its key is missing.
            int fieldId = tag.getInt(StringDecoder.decode(new byte[]{}, ""));
            tag.getInt(StringDecoder.decode(new byte[]{}, ""));
            String fieldKey = "" + fieldId;
            // A number with no entry in the message's mapping makes getString throw, which aborts
            // the whole decode.
            String fieldName = id2name.getString(fieldKey);
            JSONObject field = message.getJSONObject(fieldName);
            // Both the FieldType name and the schema type come from the field's schema entry, and
            // getString throws if either key is missing.
            String type = field.getString(StringDecoder.decode(new byte[]{}, ""));
            String fieldSchemaType = field.getString(StringDecoder.decode(new byte[]{}, ""));
            // Enum valueOf throws IllegalArgumentException for a name that matches no FieldType
            // constant.
            FieldType typeDefined = FieldType.valueOf(type);
            // Only fZ, fY and ga read a payload; for any other constant only the tag byte is
            // consumed.
            switch (typeDefined) {
                case fZ:
                    // put replaces an earlier value under the same name, so a field seen twice
                    // keeps its last value, and a null from readValue removes the key.
                    container.put(fieldName, readValue(fieldSchemaType, message));
                    break;
                case fY:
                    container.put(fieldName, readValue(fieldSchemaType, message));
                    break;
                case ga:
                    // The array is created on first sight and then reused, so repeated occurrences
                    // of one field append to a single list.
                    if (container.isNull(fieldName)) {
                        container.put(fieldName, new JSONArray());
                    }
                    readRepeated(container.getJSONArray(fieldName), fieldSchemaType, message);
                    break;
            }
        }
        return container;
    }

    private boolean isFieldAbsent() throws JSONException {
        // Peeks four bytes without moving the position, then reports whether one component of that
        // key lacks an entry in a mapping taken from the top-level schema; isNull is true for a
        // missing key as well as for an explicit null.
        JSONObject id2name = schema.getJSONObject(
                StringDecoder.decode(new byte[]{}, "")
        );
        return id2name.isNull(
                "" + peekKey().getInt(
                        StringDecoder.decode(new byte[]{}, "")
                )
        );
    }

    // low three bits and the remaining bits of a single tag byte
    private JSONObject readTag() throws JSONException {
        // Masking with 0xFF makes the byte unsigned, so 0x9A gives 154, which splits into 2 and
        // 19.
        int tag = readByte() & 0xFF;
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(new byte[]{}, ""), tag & 0x7);
        obj.put(StringDecoder.decode(new byte[]{}, ""), tag >> 3);
        return obj;
    }

    private JSONObject readKey() throws JSONException {
        // Same split as readTag, applied to the int that ByteUtils.toInt builds from four bytes;
        // the read moves the position forward by four.
        int key = ByteUtils.toInt(readFourBytes(false));
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(new byte[]{}, ""), key & 0x7);
        obj.put(StringDecoder.decode(new byte[]{}, ""), key >> 3);
        return obj;
    }

    private JSONObject peekKey() throws JSONException {
        // Same as readKey except that the four bytes are only peeked, so offset and the buffer
        // position stay where they were.
        int key = ByteUtils.toInt(peekFourBytes());
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(new byte[]{}, ""), key & 0x7);
        obj.put(StringDecoder.decode(new byte[]{}, ""), key >> 3);
        return obj;
    }

    private Object readValue(String schemaType, JSONObject message) throws JSONException {
        // The lookup name is a StringDecoder result followed by schemaType.
        WireType wiredType = WireType.forName(
                StringDecoder.decode(new byte[]{}, "")
                        + schemaType
        );
        switch (wiredType) {
            case gd:
                // Single bytes are returned unsigned in the range 0 to 255, so 0xFF yields 255,
                // never -1.
                return readByte() & 0xFF;
            case ge:
            case gf:
                return readByte() & 0xFF;
            case gg:
                // ByteBuffer reads big-endian unless the order is changed, and wrap keeps that
                // default; offset is advanced by hand to match the eight bytes consumed.
                double doubleValue = buffer.getDouble();
                offset += 8;
                return doubleValue;
            case gh:
                // The length prefix is one unsigned byte, so a string holds at most 255 bytes; a
                // prefix larger than the bytes left makes get throw BufferUnderflowException.
                int length = readByte() & 0xFF;
                byte[] byteArray = new byte[length];
                buffer.get(byteArray, 0, length);
                offset += length;
                return new String(byteArray, Charsets.DEFAULT);
            case gj:
                float floatValue = buffer.getFloat();
                offset += 4;
                return floatValue;
            default:
                // Any other wire type is looked up by schemaType in the current message's nested
                // table, and a missing table counts as empty.
                JSONObject nestedTypes;
                if (message.isNull(
                        StringDecoder.decode(new byte[]{}, "")
                )) {
                    nestedTypes = new JSONObject();
                } else {
                    nestedTypes = message.getJSONObject(
                            StringDecoder.decode(new byte[]{}, "")
                    );
                }
                if (!nestedTypes.isNull(schemaType)) {
                    JSONObject theMessage = nestedTypes.getJSONObject(schemaType);
                    // One length byte comes first, then the nested message; if that byte leaves
                    // offset at 10 and holds 5, the nested loop runs while offset is below 15.
                    int nBytes = readByte() & 0xFF;
                    JSONObject theMessageContainer = new JSONObject();
                    return readMessage(theMessageContainer, theMessage, offset + nBytes);
                }
        }
        // Reached only when schemaType names no nested message, and the caller then puts null.
        return null;
    }

    private void readRepeated(JSONArray repeatedContainer, String schemaType, JSONObject message) throws JSONException {
        WireType wiredType = WireType.forName(schemaType);

        // For gh and gi, one value is appended per occurrence, so the list grows each time the tag
        // repeats.
        if (wiredType == WireType.gh || wiredType == WireType.gi) {
            repeatedContainer.put(readValue(schemaType, message));
            return;
        }

        // Otherwise one unsigned count byte precedes the values: a count of 3 appends three
        // readValue results, and a count of 0 appends none.
        int n = readByte() & 0xFF;
        for (int i = 0; i < n; i++) {
            repeatedContainer.put(readValue(schemaType, message));
        }
    }

    private byte readByte() {
        // A relative get moves the buffer position forward by one and offset follows; at the end
        // of the data it throws BufferUnderflowException.
        byte value = buffer.get();
        offset += 1;
        return value;
    }

    // a peek leaves the read position unchanged
    private byte[] readFourBytes(boolean peek) {
        ByteBuffer fourBytesBuff = ByteBuffer.allocate(Integer.BYTES);
        // getInt(offset) is an absolute read that leaves the buffer position unmoved, so when not
        // peeking the position is set by hand afterwards; fewer than four remaining bytes throw
        // IndexOutOfBoundsException.
        fourBytesBuff.putInt(buffer.getInt(offset));
        offset += Integer.BYTES * (peek ? 0 : 1);
        if (!peek) {
            buffer.position(offset);
        }
        fourBytesBuff.flip();
        // array() returns the whole four-byte backing array, in the big-endian order getInt read
        // it.
        return fourBytesBuff.array();
    }

    private byte[] peekFourBytes() {
        return readFourBytes(true);
    }
}
