// Stand-in for Minecraft's ByteBufCodecs: ready-made stream codecs for common values.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        // Yields null on an end byte, where Minecraft's codec throws instead.
        @Override public CompoundTag decode(FriendlyByteBuf buffer) { return buffer.readNbt(); }
        @Override public void encode(FriendlyByteBuf buffer, CompoundTag value) { buffer.writeNbt(value); }
    };
}
