// Stand-in for Minecraft's ByteTag: an NBT byte (also used for booleans).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag implements Tag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Allocates a new tag on each call, while Minecraft returns a cached instance for each byte
     * value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    public byte getAsByte() { return value; }

    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return value + "b"; }
}
