/*
 * Checks the protobuf-style codec: ProtoWriter's byte output and varint size arithmetic,
 * ProtoCodec turning JSON into message bytes and back through a JSON schema, and the argument
 * checks of ProtoDecoder and ByteLoader.
 */
package wire.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.error.BillingException;

import org.json.JSONObject;
import org.junit.Test;

public class ProtoCodecTest {

    @Test
    public void writerGivesWireBytes() throws Exception {
        ProtoWriter w = new ProtoWriter();
        w.writeUInt32(300);
        w.writeSInt32(-1);
        w.writeSInt64(1);
        w.writeFixed32(0x01020304);
        w.writeBool(true);
        w.writeFloat(1.0f);
        w.writeInt32(-1);
        // Expected bytes: 300 as the varint AC 02; sint32 -1 zigzags to 1 and sint64 1 to 2;
        // fixed32 is little-endian 04 03 02 01; true is 01; float 1.0 is 00 00 80 3F; int32 -1 is
        // sign-extended to ten varint bytes.
        assertArrayEquals(bytes(0xAC, 0x02, 0x01, 0x02, 0x04, 0x03, 0x02, 0x01, 0x01, 0, 0, 0x80, 0x3F,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), w.toByteArray());
    }

    @Test
    public void computedVarintSizesMatchWrittenBytes() {
        // These values sit at the edges where a varint grows: 127 fits in one byte, 128 needs two,
        // 1 << 21 needs four and 1L << 56 needs nine; each computed size must match what the
        // writer actually emits.
        for (int v : new int[]{0, 127, 128, 1 << 21, -1}) {
            ProtoWriter w = new ProtoWriter();
            w.writeRawVarint32(v);
            assertEquals(w.toByteArray().length, ProtoWriter.computeRawVarint32Size(v));
        }
        for (long v : new long[]{1L << 56, Long.MIN_VALUE}) {
            ProtoWriter w = new ProtoWriter();
            w.writeUInt64(v);
            assertEquals(w.toByteArray().length, ProtoWriter.computeRawVarint64Size(v));
        }
    }

    // Every hidden schema key is "", so a field's label is also its type name: a message.
    @Test
    public void schemaOfEmptyKeysRoundTripsNestedAndRepeatedMessages() throws Exception {
        String leaf = "{'':{}}";
        String inner = "{'':{'1':'b','fZ':" + leaf + "},'b':{'':'fZ'}}";
        JSONObject schema = new JSONObject("{'T':{'':{'1':'a','fZ':" + inner + "},'a':{'':'fZ'}},"
                + "'R':{'':{'1':'a','ga':" + leaf + "},'a':{'':'ga'}}}");
        ProtoCodec codec = new ProtoCodec();
        codec.updateSchemas(schema, schema);

        byte[] nested = codec.loadBytes("{'a':{'b':{}}}", "T");
        // 0A is field 1 with the length-delimited wire type, then length 2 holding the inner field
        // 1 with length 0; a repeated field writes one tag and one length per element.
        assertArrayEquals(bytes(0x0A, 0x02, 0x0A, 0x00), nested);
        assertEquals("{\"a\":{\"b\":{}}}", codec.decodeBytes("T", nested));

        byte[] repeated = codec.loadBytes("{'a':[{},{}]}", "R");
        assertArrayEquals(bytes(0x0A, 0x00, 0x0A, 0x00), repeated);
        assertEquals("{\"a\":[{},{}]}", codec.decodeBytes("R", repeated));

        assertEquals(0, codec.loadBytes("{}", "T").length);
    }

    @Test
    public void emptyTypeOrMissingDataIsRefusedAndNoSchemaGivesNull() throws Exception {
        // With empty schemas, an empty type name or null data is refused outright, while the
        // no-argument decoder, which has no schema for T, returns null.
        ProtoDecoder decoder = new ProtoDecoder(new JSONObject());
        ByteLoader loader = new ByteLoader(new JSONObject());
        assertThrows(BillingException.class, () -> decoder.decode("", new byte[0]));
        assertThrows(BillingException.class, () -> decoder.decode("T", null));
        assertThrows(BillingException.class, () -> loader.load("{}", ""));
        assertThrows(BillingException.class, () -> loader.load(null, "T"));
        assertNull(new ProtoDecoder().decode("T", new byte[]{1}));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
