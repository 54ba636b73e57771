/*
 * Builds a byte array by appending encoded values to an internal growable stream in call order.
 * Integers are written either as base-128 varints, seven bits per byte with the high bit set on
 * every byte but the last, or as fixed-width little-endian words. Signed variants apply zigzag
 * mapping first, floats and doubles write their raw bit patterns, and strings write a varint byte
 * count followed by the bytes. The static size helpers report how many bytes a varint would take
 * without writing anything.
 */
package wire.protocol;

import util.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ProtoWriter {
    /**
     * Bytes written by writeRawLittleEndian32, and so by writeFixed32, writeSFixed32 and
     * writeFloat.
     */
    public static final int FIXED32_SIZE = 4;
    /**
     * Bytes written by writeRawLittleEndian64, and so by writeFixed64, writeSFixed64 and
     * writeDouble.
     */
    public static final int FIXED64_SIZE = 8;
    /**
     * Collects every write in order; nothing resets it, so one writer's output keeps growing
     * across all calls.
     */
    private ByteArrayOutputStream output = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        // Returns a copy of the bytes written so far, so later writes do not change arrays already
        // returned.
        return output.toByteArray();
    }

    public void writeDouble(double value) {
        writeRawLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public void writeFloat(float value) {
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    public void writeInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeUInt64(long value) {
        writeRawVarint64(value);
    }

    public void writeInt32(int value) {
        // Negative ints are sign-extended to 64 bits and written as a ten-byte varint, so -1
        // becomes nine 0xFF bytes and a final 0x01; non-negative ints take one to five bytes.
        if (value >= 0) writeRawVarint32(value);
        else writeRawVarint64(value);
    }

    public void writeFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeBool(boolean value) throws IOException {
        writeRawByte(value ? 1 : 0);
    }

    public void writeString(String value) throws IOException {
        // The charset name comes from StringDecoder; an unknown name throws
        // UnsupportedEncodingException, which is an IOException, hence the throws clause.
        byte[] bytes = value.getBytes(
                StringDecoder.decode(new byte[]{}, "")
        );
        // The prefix counts encoded bytes, not characters, so a string with multi-byte characters
        // gets a prefix larger than its length().
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeUInt32(int value) throws IOException {
        // A negative int is treated as unsigned 32 bits and takes five bytes, because
        // writeRawVarint32 shifts with >>>.
        writeRawVarint32(value);
    }

    public void writeEnum(int value) throws IOException {
        writeInt32(value);
    }

    public void writeSFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeSFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeSInt32(int value) {
        // Zigzag is applied first so small negatives stay short: -1 maps to 1 and takes one byte,
        // where writeInt32 would take ten.
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeSInt64(long value) throws IOException {
        writeRawVarint64(encodeZigZag64(value));
    }

    public void writeByte(byte value) {
        output.write(value);
    }

    public void writeRawByte(final int value) {
        // The cast keeps only the low eight bits, so 0x1AB is written as 0xAB.
        writeByte((byte) value);
    }

    public void writeRawBytes(final byte[] value) {
        // A null array throws NullPointerException at value.length.
        writeRawBytesRange(value, 0, value.length);
    }

    public void writeRawBytesRange(final byte[] value,
                                   final int off ,final int len) {
        // ByteArrayOutputStream.write throws IndexOutOfBoundsException when off and len fall
        // outside the array.
        output.write(value,off,len);
    }

    public void writeRawVarint32(int value) {
        while (true) {
            // The loop stops once no bits remain above the low seven; 300 writes 0xAC, shifts down
            // to 2, then writes 0x02.
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                // The unsigned shift clears the sign bits, so a negative value finishes on its
                // fifth byte; a signed shift would never reach zero.
                value >>>= 7;
            }
        }
    }

    public void writeRawVarint64(long value) {
        while (true) {
            // Same loop over 64 bits; a negative long takes ten bytes, the last of which holds
            // only the top bit.
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    public void writeRawLittleEndian32(int value) {
        // Lowest byte first: 0x12345678 is written as 78 56 34 12.
        writeRawByte((value) & 0xFF);
        writeRawByte((value >> 8) & 0xFF);
        writeRawByte((value >> 16) & 0xFF);
        writeRawByte((value >> 24) & 0xFF);
    }

    public void writeRawLittleEndian64(long value) {
        // Same order over eight bytes; the int cast after each shift drops the bits above 32
        // before masking.
        writeRawByte(((int) value) & 0xFF);
        writeRawByte(((int) (value >> 8)) & 0xFF);
        writeRawByte(((int) (value >> 16)) & 0xFF);
        writeRawByte(((int) (value >> 24)) & 0xFF);
        writeRawByte(((int) (value >> 32)) & 0xFF);
        writeRawByte(((int) (value >> 40)) & 0xFF);
        writeRawByte(((int) (value >> 48)) & 0xFF);
        writeRawByte(((int) (value >> 56)) & 0xFF);
    }

    public static int computeRawVarint32Size(final int value) {
        // Each test checks for any set bit above the next seven-bit group; 300 fails the first
        // test and passes the second, giving 2, and any negative int gives 5.
        if ((value & (0xffffffff <<  7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    public static int encodeZigZag32(final int n) {
        // Interleaves signed values into unsigned ones, so 0, -1, 1, -2 become 0, 1, 2, 3; n >> 31
        // is all ones for negatives and zero otherwise.
        return (n << 1) ^ (n >> 31);
    }

    public static int computeRawVarint64Size(final long value) {
        // Same test over 64 bits; the last check fails only when bit 63 is set, so negative longs
        // give 10, matching writeRawVarint64.
        if ((value & (0xffffffffffffffffL <<  7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    public static long encodeZigZag64(final long n) {
        // The 64-bit form of encodeZigZag32: -3 becomes 5 and 3 becomes 6.
        return (n << 1) ^ (n >> 63);
    }
}
