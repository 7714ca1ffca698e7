// Stand-in for Minecraft's PacketByteBuf (class_2540): bytes written by a payload's encode and
// read back by its decode (var-ints, UTF-8 strings, booleans, longs).
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data;
    private int readIndex;

    public class_2540() {}

    /** A buffer holding what another buffer wrote, ready to be read. */
    public class_2540(class_2540 written) {
        // Writing and reading use separate stores, unlike the game's single buffer: a buffer made
        // with no argument can only be written, and this copy reads only what was written before
        // it was made.
        this.data = written.out.toByteArray();
    }

    public void method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public void method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public String method_19772() {
        int length = method_10816();
        // No maximum length is checked here, unlike the game, which by default rejects strings
        // over 32767 characters.
        if (length < 0 || readIndex + length > data.length) throw new IndexOutOfBoundsException("String past the end of the buffer");
        String s = new String(data, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return s;
    }

    public void method_52964(boolean value) {
        out.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void method_52974(long value) {
        for (int i = 7; i >= 0; i--) out.write((int) (value >>> (i * 8)));
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = (value << 8) | (readByte() & 0xFF);
        return value;
    }

    private byte readByte() {
        if (readIndex >= data.length) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readIndex++];
    }

    public int readableBytes() {
        return data.length - readIndex;
    }
}
