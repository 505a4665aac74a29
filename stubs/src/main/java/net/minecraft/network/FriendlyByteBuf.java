// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer wrapper with NBT read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf source() { return source; }
    public int readableBytes() { return source.readableBytes(); }

    /** Writes a compound via NbtIo; null is written as a single TAG_END byte. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        if (tag == null) {
            source.writeByte(Tag.TAG_END);
        } else if (tag instanceof CompoundTag compound) {
            try {
                // The root gets an empty name here; Minecraft's network form writes none.
                NbtIo.write(compound, new ByteBufOutputStream(source));
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to write NBT", e);
            }
        } else {
            throw new IllegalArgumentException("Only compound tags can be written, got type " + tag.getId());
        }
        return this;
    }

    /** Reads a compound written by writeNbt; null if a TAG_END byte is found instead. */
    public CompoundTag readNbt() {
        if (source.getByte(source.readerIndex()) == Tag.TAG_END) {
            source.skipBytes(1);
            return null;
        }
        try {
            return NbtIo.read(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read NBT", e);
        }
    }
}
