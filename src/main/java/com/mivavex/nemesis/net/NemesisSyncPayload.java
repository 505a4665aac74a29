/*
 * Wraps one compound tag as a custom packet with the id nemesis_system:sync_army. The codec
 * carries only that tag, so any structure inside it is settled between sender and receiver.
 */
package com.mivavex.nemesis.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client push of the player's full army. */
public record NemesisSyncPayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<NemesisSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nemesis_system", "sync_army"));

    /**
     * composite uses the data accessor when encoding and the record constructor when decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NemesisSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.COMPOUND_TAG, NemesisSyncPayload::data,
                    NemesisSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
