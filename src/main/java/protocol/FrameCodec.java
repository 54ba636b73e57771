/*
 * Converts strings to and from UTF-8 bytes, and wraps byte bodies in frames made of a type byte
 * and a three-byte length, then unwraps them back into Frame objects. encodeUtf8 and decodeUtf8
 * are inverse on well-formed text and work on code points rather than Java chars. wrapFrame and
 * unwrapFrame are inverse for bodies that fit the 24-bit length field. The methods are static and
 * keep no shared state.
 */
package protocol;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Frame layout: one type byte, a 3-byte big-endian body length, then the body.
 */
public class FrameCodec {
    public static final int TYPE_HELLO = 1;
    public static final int TYPE_REQUEST = 2;
    public static final int TYPE_RESPONSE = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_ACK = 6;
    public static final int TYPE_CLOSE = 5;

    private static void noOp(byte[] bytes) {
    }

    // Encodes each code point as one to four UTF-8 bytes.
    public static byte[] encodeUtf8(String s) {
        // Three bytes per char is always enough: a BMP char needs at most three bytes, and a
        // supplementary code point spans two chars but needs only four. The array is trimmed to
        // offset on return.
        byte[] bytes = new byte[s.length() * 3];
        int offset = 0;
        for (int i = 0; i < s.length(); i++) {
            int c = s.codePointAt(i);
            int[] arr;
            if (c <= 127) {
                arr = new int[]{c};
            } else if (c <= 2047) {
                // The two-byte form carries 11 bits, so é (233) becomes 0xC3 then 0xA9.
                arr = new int[]{
                        0xC0 | c >> 6,
                        0x80 | c & 0x3F
                };
            } else if (c <= 0xFFFF) {
                arr = new int[]{
                        0xE0 | c >> 12,
                        0x80 | (c & 0xfc0) >> 6,
                        0x80 | c & 0x3F
                };
            } else {
                // codePointAt returns a value above 0xFFFF only when i sits on a high surrogate
                // followed by a low one, so this branch always consumes two chars.
                arr = new int[]{
                        0xF0 | c >> 18,
                        0x80 | (c >> 12) & 0x3F,
                        0x80 | (c & 0xfc0) >> 6,
                        0x80 | c & 0x3F
                };
                i++; // the low surrogate is part of this code point
            }
            for (int j = 0; j < arr.length; j++) {
                bytes[offset] = (byte) arr[j];
                offset++;
            }
        }
        return Arrays.copyOfRange(bytes, 0, offset);
    }

    /**
     * The lead byte picks how many bytes form a code point (below 128 one, below 224 two, below
     * 240 three, otherwise four), and only the low six bits of each following byte are kept. A
     * sequence cut off at the end of the array throws ArrayIndexOutOfBoundsException.
     */
    public static String decodeUtf8(byte[] bytes) {
        int size = bytes.length;
        int i = 0;
        List<Integer> codePoints = new LinkedList<>();
        while (i < size) {
            int lead = bytes[i] & 255;
            int codePoint;
            if (lead < 128) {
                codePoint = lead;
                i++;
            } else if (lead < 224) {
                codePoint = ((lead & 63) << 6) + (bytes[i + 1] & 255 & 63);
                i += 2;
            } else if (lead < 240) {
                // For 0xE2 0x82 0xAC this gives (2 << 12) + (2 << 6) + 44 = 8364.
                codePoint = ((lead & 15) << 12) + ((bytes[i + 1] & 255 & 63) << 6) + (bytes[i + 2] & 255 & 63);
                i += 3;
            } else {
                codePoint = ((lead & 7) << 18) + ((bytes[i + 1] & 255 & 63) << 12) + ((bytes[i + 2] & 255 & 63) << 6) + (bytes[i + 3] & 255 & 63);
                i += 4;
            }

            codePoints.add(codePoint);
        }

        int[] result = new int[codePoints.size()];

        for (int j = 0; j < codePoints.size(); ++j) {
            result[j] = codePoints.get(j);
        }

        return new String(result, 0, codePoints.size());
    }

    /**
     * A null body yields a header-only frame with length 0. The length is written big-endian in 24
     * bits, so a 300-byte body gets 0x00, 0x01, 0x2C.
     */
    public static byte[] wrapFrame(int type, byte[] body) {
        int bodySize = body != null ? body.length : 0;
        byte[] arr = new byte[bodySize + 4];
        arr[0] = (byte) type;
        arr[1] = (byte) (bodySize >> 16);
        arr[2] = (byte) (bodySize >> 8);
        arr[3] = (byte) (bodySize);
        if (body != null) {
            for (int i = 0; i < body.length; i++) {
                arr[i + 4] = body[i];
            }
        }
        return arr;
    }

    /**
     * Works on a copy of the input, so the returned body never shares the caller's array. Bytes
     * past the declared body length are ignored, while a declared length larger than what follows
     * throws IllegalArgumentException.
     */
    public static FrameCodec.Frame unwrapFrame(byte[] frame) {
        byte[] frameBytes = Arrays.copyOf(frame, frame.length);
        if (frameBytes.length < 4) {
            throw new IllegalArgumentException("Frame too short: " + frameBytes.length);
        }
        // The type byte is sign-extended when it is stored as an int, so a value above 127 comes
        // back negative.
        byte type = frameBytes[0];
        byte lenHigh = frameBytes[1];
        byte lenMid = frameBytes[2];
        byte lenLow = frameBytes[3];
        int bodyLength = (lenHigh & 255) << 16 | (lenMid & 255) << 8 | lenLow & 255;
        if (bodyLength > frameBytes.length - 4) {
            throw new IllegalArgumentException("Frame body length " + bodyLength + " exceeds available " + (frameBytes.length - 4));
        }
        byte[] body = bodyLength > 0 ? new byte[bodyLength] : new byte[0];
        for (int i = 0; i < body.length; i++) {
            body[i] = frameBytes[i + 4];
        }
        return new FrameCodec.Frame(type, body);
    }

    /**
     * Holds one frame's type and body; the constructor and setter keep the given array without
     * copying it.
     */
    public static class Frame {
        int type;
        byte[] body;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }
}
