// Stand-in for Minecraft's Tag: one value of the NBT binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    /** Writes the payload only (no type id, no name). */
    void write(DataOutput out) throws IOException;

    String getAsString();
}
