// Stand-in for Minecraft's NbtIo: reads and writes NBT in its binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    /** Root compound: type byte 10, empty name, payload. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, got type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[checkCount(in.readInt())];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int count = checkCount(in.readInt());
                if (elementType == Tag.TAG_END && count > 0) throw new IOException("Missing element type in non-empty list");
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String name = in.readUTF();
                    compound.put(name, readPayload(t, in));
                }
                return compound;
            }
            // Short, long, float, double, byte-array and long-array payloads throw here, while
            // Minecraft's NbtIo reads every NBT tag type.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static int checkCount(int count) throws IOException {
        if (count < 0) throw new IOException("Negative length " + count);
        return count;
    }
}
