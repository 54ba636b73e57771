/*
 * Checks the two layers of the wire format: PacketCodec packs an id, a kind, a flag, a text and a
 * body into a packet, and FrameCodec wraps such bytes in a frame made of a type and a
 * length-prefixed body. Round trips run a packet inside a frame. Further tests pin which fields
 * each kind keeps, how the flag turns text into a two-byte code, the exact length header, and
 * which malformed input each side rejects with which exception.
 */
package protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.error.BillingException;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PacketCodecTest {

    @Test
    public void packetInFrameRoundTrips() throws Exception {
        byte[] body = {9, 8, 7};
        // Id 300 does not fit in one byte, and the text mixes two- and three-byte UTF-8
        // characters, so both survive the round trip only if their lengths are handled beyond the
        // ASCII case.
        byte[] packet = PacketCodec.encodePacket(300, PacketCodec.KIND_ZERO, 0, "rooms.é€", body);
        FrameCodec.Frame frame = FrameCodec.unwrapFrame(FrameCodec.wrapFrame(FrameCodec.TYPE_DATA, packet));
        assertEquals(FrameCodec.TYPE_DATA, frame.getType());

        PacketCodec.Packet p = PacketCodec.decodePacket(frame.getBody());
        assertEquals(300, p.getId());
        assertEquals(PacketCodec.KIND_ZERO, p.getType());
        assertEquals("rooms.é€", p.getText());
        assertArrayEquals(body, p.getBody());

        // text beyond the basic plane takes four bytes and comes back whole
        assertArrayEquals("é€😀".getBytes(StandardCharsets.UTF_8), FrameCodec.encodeUtf8("é€😀"));
        assertEquals("rooms.😀", PacketCodec.decodePacket(PacketCodec.encodePacket(1, PacketCodec.KIND_ZERO, 0, "rooms.😀", null)).getText());
        // an acknowledgement is told apart from data
        assertNotEquals(FrameCodec.TYPE_DATA, FrameCodec.unwrapFrame(FrameCodec.wrapFrame(FrameCodec.TYPE_ACK, null)).getType());
    }

    @Test
    public void kindDecidesIdAndTextFields() throws Exception {
        // kind 1: text, no id; kind 2: id, no text; a null text comes back empty
        PacketCodec.Packet notify = PacketCodec.decodePacket(PacketCodec.encodePacket(5, PacketCodec.KIND_ONE, 0, null, null));
        // Kind one carries no id, so the 5 given is dropped and decodes as 0.
        assertEquals(0, notify.getId());
        assertEquals("", notify.getText());
        PacketCodec.Packet response = PacketCodec.decodePacket(PacketCodec.encodePacket(5, PacketCodec.KIND_TWO, 0, "x", new byte[]{1}));
        assertEquals(5, response.getId());
        // Kind two carries no text, so "x" is dropped and decodes as null, unlike kind one's empty
        // string.
        assertNull(response.getText());
        assertArrayEquals(new byte[]{1}, response.getBody());
    }

    @Test
    public void flagSendsTextAsTwoByteCode() throws Exception {
        byte[] packet = PacketCodec.encodePacket(0, PacketCodec.KIND_THREE, 1, "200", null);
        // With the flag set, "200" is sent as the number 200 in two bytes, high byte first (0,
        // 200), after the leading byte; 65535 is the largest that fits, and 65536 or non-digit
        // text is refused.
        assertArrayEquals(new byte[]{7, 0, (byte) 200}, packet);
        assertEquals("200", PacketCodec.decodePacket(packet).getText());
        assertEquals("300", PacketCodec.decodePacket(PacketCodec.encodePacket(0, PacketCodec.KIND_THREE, 1, "300", null)).getText());
        assertEquals("65535", PacketCodec.decodePacket(PacketCodec.encodePacket(0, PacketCodec.KIND_THREE, 1, "65535", null)).getText());
        assertThrows(BillingException.class, () -> PacketCodec.encodePacket(0, PacketCodec.KIND_THREE, 1, "65536", null));
        assertThrows(BillingException.class, () -> PacketCodec.encodePacket(0, PacketCodec.KIND_THREE, 1, "route", null));
    }

    @Test
    public void badPacketsAreRefused() {
        assertThrows(BillingException.class, () -> PacketCodec.encodePacket(0, PacketCodec.MAX_HEADER_TYPE, 0, "", null));
        assertThrows(BillingException.class, () -> PacketCodec.encodePacket(0, PacketCodec.KIND_ONE, 0, new String(new char[256]).replace('\0', 'a'), null));
        // the text length byte claims more than the packet holds
        assertThrows(IllegalArgumentException.class, () -> PacketCodec.decodePacket(new byte[]{2, 5, 'a'}));
    }

    @Test
    public void shortOrOverlongFramesAreRefused() {
        // Three bytes are too few for the four-byte header; the second frame's header claims a
        // body of 2 bytes but holds only 1.
        assertThrows(IllegalArgumentException.class, () -> FrameCodec.unwrapFrame(new byte[]{4, 0, 0}));
        assertThrows(IllegalArgumentException.class, () -> FrameCodec.unwrapFrame(new byte[]{4, 0, 0, 2, 1}));
    }

    @Test
    public void frameLengthIsThreeBytesBigEndian() {
        byte[] frame = FrameCodec.wrapFrame(FrameCodec.TYPE_HELLO, new byte[70000]);
        // 70000 is 0x011170, so after the type byte the length reads 01 11 70.
        assertArrayEquals(new byte[]{1, 1, 0x11, 0x70}, java.util.Arrays.copyOf(frame, 4));
        assertEquals(70000, FrameCodec.unwrapFrame(frame).getBody().length);
        assertEquals(0, FrameCodec.unwrapFrame(FrameCodec.wrapFrame(FrameCodec.TYPE_CLOSE, null)).getBody().length);
    }
}
