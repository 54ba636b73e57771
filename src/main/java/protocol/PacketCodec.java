/*
 * Encodes and decodes packets whose first byte packs a kind and a one-bit flag, followed by fields
 * that depend on the kind. Kinds 0 and 2 carry a varint id, and kinds 0, 1 and 3 carry a text
 * field. When the flag is set, that text field is a two-byte number; otherwise it is a
 * length-prefixed UTF-8 string of up to 255 bytes. encodePacket sizes the output first and then
 * chains writeHeader, writeVarint, writeCode and writeBytes, each returning the offset the next
 * one starts from. decodePacket reads the fields back in the same order into a Packet.
 */
package protocol;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;

import app.error.BillingException;
import util.StringDecoder;

/**
 * Packet layout: a header byte (type in bits 1-3, flag in bit 0), an optional
 * varint id, an optional text field, then the body.
 */
public class PacketCodec {
    /**
     * These are the four header types that writeHeader accepts.
     */
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int MAX_HEADER_TYPE = 5;
    public static final String SHARED_TEXT = StringDecoder.c(new byte[]{}, "");
    public static final int FLAG_VERSION_ONE = 1;
    public static final int FLAG_VERSION_TWO = 2;
    /**
     * After the header is shifted right by one, this keeps three bits, so decodePacket can read
     * kinds 0 to 7 although only 0 to 3 are written.
     */
    public static final int TYPE_MASK = 7;
    public static final int MAX_SHORT_VALUE = 65535;
    public static final int MIN_SHORT_VALUE = 1;
    public static final int FLAG_MASK = 1;

    /**
     * Reads from a copy of the input; the body is everything after the optional id and text
     * fields.
     */
    public static PacketCodec.Packet decodePacket(byte[] data) {
        byte[] buffer = Arrays.copyOf(data, data.length);
        int length = buffer.length;

        // An empty array throws ArrayIndexOutOfBoundsException here. Header 0x05 (binary 101)
        // gives flag 1 and kind 2.
        int flagByte = buffer[0] & 255;
        int flagWide = flagByte & FLAG_MASK;
        int kind = flagByte >> 1 & TYPE_MASK;

        int id = 0;
        int pos = 1;
        if (hasIdField(kind)) {
            byte secondByte = buffer[1];
            int group = 0;

            // Little-endian base-128 varint: the high bit marks a following byte.
            int current;
            do {
                if (pos >= length) {
                    throw new IllegalArgumentException("Id varint truncated at " + pos);
                }
                current = buffer[pos] & 255;
                // Bytes 0xAC 0x02 give 44 + 2 * 128 = 300. The compound assignment narrows the
                // double sum back to int.
                id += (current & 127) * Math.pow(2.0D, group * 7);
                ++pos;
                ++group;
            } while (current >= 128);
        }

        String text = null;
        if (hasTextField(kind)) {
            int nextPos;
            if (flagWide != 0) {
                // With the flag set there is no length byte: two bytes are read as a big-endian
                // number and kept as its decimal string, so 0x01 0x2C reads as "300".
                text = "" + ((buffer[pos++] & 255) << 8 | buffer[pos++] & 255);
            } else {
                nextPos = pos + 1;
                // Otherwise one length byte (0 to 255) precedes UTF-8 text, and length zero yields
                // an empty string rather than null.
                int textLength = buffer[pos] & 255;
                if (textLength > length - nextPos) {
                    throw new IllegalArgumentException("Text length " + textLength + " exceeds available " + (length - nextPos));
                }
                if (textLength > 0) {
                    byte[] textBytes = new byte[textLength];
                    copyBytes(textBytes, 0, buffer, nextPos, textLength);
                    text = FrameCodec.decodeUtf8(textBytes);
                } else {
                    text = "";
                }
                pos = nextPos + textLength;
            }
        }
        // The data parameter is reused to hold the body, which is empty when nothing follows the
        // fields.
        int dataLen = length - pos;
        data = new byte[dataLen];
        copyBytes(data, 0, buffer, pos, dataLen);
        return new PacketCodec.Packet(id, kind, flagWide, text, data);
    }

    public static byte[] encodePacket(int id, int type, int flagBit, String text, byte[] body) throws BillingException {
        boolean hasId = hasIdField(type);
        boolean hasText = hasTextField(type);
        byte[] codeBytes = null;
        // One header byte plus the varint id, when present.
        int resultLen = (hasId ? varintLength(id) : 0) + 1;
        if (hasText) {
            if (flagBit != 0) {
                try {
                    // The text must parse as an int. writeCode emits only its low two bytes, which
                    // is why 2 is added here. Null or non-numeric text surfaces as a
                    // BillingException wrapping the NumberFormatException.
                    codeBytes = ByteBuffer.allocate(4).putInt(Integer.parseInt(text)).array();
                    resultLen += 2;
                } catch (NumberFormatException e) {
                    throw new BillingException(StringDecoder.c(new byte[]{}, ""), e);
                }
            } else {
                // The length byte is counted even for null text, because writeCode then writes a
                // single zero.
                ++resultLen;
                if (text != null) {
                    codeBytes = FrameCodec.encodeUtf8(text);
                    // The length has to fit the single byte that writeCode writes before the text.
                    if (codeBytes.length > 255) {
                        throw new BillingException(StringDecoder.c(new byte[]{}, ""));
                    }
                    resultLen += codeBytes.length;
                }
            }
        }
        byte[] resultData = new byte[(body != null ? body.length : 0) + resultLen];
        // An unsupported type throws here, before any field is written.
        int offset = writeHeader(type, flagBit, resultData, 0);
        if (hasId) {
            offset = writeVarint(id, resultData, offset);
        }
        if (hasText) {
            offset = writeCode(flagBit, codeBytes, resultData, offset);
        }
        if (body != null) {
            writeBytes(body, resultData, offset);
        }
        return resultData;
    }

    public static int writeBytes(byte[] source, byte[] out, int offset) {
        copyBytes(out, offset, source, 0, source.length);
        return offset + source.length;
    }

    /**
     * On the flag path code must be the four-byte int built by encodePacket, and a value above
     * 65535 throws BillingException. On the other path the output is a length byte followed by the
     * UTF-8 bytes.
     */
    public static int writeCode(int flagBit, byte[] code, byte[] result, int offset) throws BillingException {
        int cursor = offset;
        if (flagBit != 0) {
            if (code.length == 4) {
                int codeValue = ByteBuffer.wrap(code).getInt();
                if (codeValue <= MAX_SHORT_VALUE) {
                    // For 300 the two bytes written are 0x01 and 0x2C.
                    result[cursor++] = (byte) (codeValue >> 8);
                    result[cursor++] = (byte) codeValue;
                } else {
                    throw new BillingException(StringDecoder.c(new byte[]{}, ""));
                }
            } else {
                throw new BillingException(StringDecoder.c(new byte[]{}, ""));
            }
        } else if (code != null) {
            result[cursor++] = (byte) code.length;
            copyBytes(result, cursor, code, 0, code.length);
            cursor += code.length;
        } else {
            // Null text becomes length zero, so decodePacket returns it as an empty string.
            result[cursor++] = 0;
        }
        return cursor;
    }

    /**
     * Writes seven bits per byte, low group first, and sets the high bit while more groups follow.
     * For 300: 300 % 128 = 44 with 2 left over, so the bytes are 172 (0xAC) and then 0x02.
     */
    public static int writeVarint(int number, byte[] out, int offset) {
        int cursor = offset;
        do {
            int rem = number % 128;
            number /= 128;
            if (number != 0) {
                rem += 128;
            }
            out[cursor++] = (byte) rem;
        } while (number != 0);
        return cursor;
    }

    /**
     * Type 2 with the flag set gives (2 << 1) | 1 = 5.
     */
    public static int writeHeader(int type, int flagBit, byte[] result, int offset) throws BillingException {
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            result[offset] = (byte) (type << 1 | (flagBit != 0 ? 1 : 0));
            return offset + 1;
        } else {
            throw new BillingException(StringDecoder.c(new byte[]{}, "") + type);
        }
    }

    /**
     * Copies length ints front to back, one at a time.
     */
    public static void copyInts(int[] out, int outOffset, int[] in, int inOffset, int length) {
        for (int i = 0; i < length; i++) {
            out[outOffset] = in[inOffset];
            ++outOffset;
            ++inOffset;
        }
    }

    /**
     * Copies front to back; in this class every caller copies between two separate arrays.
     */
    public static void copyBytes(byte[] out, int outOffset, byte[] in, int inOffset, int length) {
        for (int i = 0; i < length; i++) {
            out[outOffset] = in[inOffset];
            ++outOffset;
            ++inOffset;
        }
    }

    /**
     * Kind 0 carries both an id and text, kinds 1 and 3 carry text only, kind 2 carries an id
     * only, and kinds 4 and up carry neither.
     */
    public static boolean hasIdField(int type) {
        return type == 0 || type == 2;
    }

    public static boolean hasTextField(int type) {
        return type == 0 || type == 1 || type == 3;
    }

    /**
     * Counts the seven-bit groups that writeVarint will emit for a non-negative number: 300 >> 7 =
     * 2, then 2 >> 7 = 0, giving 2.
     */
    public static int varintLength(int number) {
        int length = 0;
        do {
            ++length;
        } while ((number = number >> 7) > 0);
        return length;
    }

    /**
     * Holds one decoded packet. flags holds only the header's flag bit, and json stays null until
     * setJson is called.
     */
    public static class Packet {
        int flags;
        int id;
        byte[] body;
        String text;
        JSONObject json;
        int type;

        public Packet(int id, int type, int flags, String text, byte[] body) {
            this.id = id;
            this.type = type;
            this.flags = flags;
            this.text = text;
            this.body = body;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        /**
         * Joins every field, including the body bytes and the JSON when it is present, with label
         * strings from StringDecoder.c.
         */
        @Override
        public String toString() {
            return StringDecoder.c(new byte[]{}, "") + id + StringDecoder.c(new byte[]{}, "") + type
                    + StringDecoder.c(new byte[]{}, "") + flags + StringDecoder.c(new byte[]{}, "") + text
                    + StringDecoder.c(new byte[]{}, "") + Arrays.toString(body) + StringDecoder.c(new byte[]{}, "")
                    + (json != null ? json.toString() : "") + StringDecoder.c(new byte[]{}, "");
        }

        /**
         * key combines only the flag and the text, while summary also appends the JSON when it is
         * set.
         */
        public String key() {
            return StringDecoder.c(new byte[]{}, "") + flags + StringDecoder.c(new byte[]{}, "") + text;
        }

        public String summary() {
            return StringDecoder.c(new byte[]{}, "") + flags + StringDecoder.c(new byte[]{}, "") + text
                    + StringDecoder.c(new byte[]{}, "") + (json != null ? json.toString() : "");
        }
    }
}
