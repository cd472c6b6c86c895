package net.minecraft;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf: real bytes, written then read in order. */
public class class_2540 {
    private byte[] bytes = new byte[16];
    private int written, read;

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    private void writeLong(long value) {
        if (written + 8 > bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        ByteBuffer.wrap(bytes, written, 8).putLong(value);
        written += 8;
    }

    private long readLong() {
        if (read + 8 > written) throw new IndexOutOfBoundsException("Packet too short");
        long value = ByteBuffer.wrap(bytes, read, 8).getLong();
        read += 8;
        return value;
    }
}
