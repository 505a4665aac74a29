/*
 * Sends a player's army from server to client. sync reads the stored map through NemesisPlatform
 * and packs it into the same "members" list shape ArmyAttachment saves. The receiver set up by
 * register hands that tag to ClientArmyCache.
 */
package com.mivavex.nemesis.net;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.platform.NemesisPlatform;

import dev.architectury.networking.NetworkManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

public final class NemesisNetworking {

    private NemesisNetworking() {}

    public static void register() {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C,
                NemesisSyncPayload.TYPE, NemesisSyncPayload.STREAM_CODEC,
                (payload, context) -> context.queue(() -> ClientArmyCache.set(payload.data())));
    }

    /** Push the player's current army to their client. */
    public static void sync(ServerPlayer player) {
        Map<UUID, NemesisData> army =
                NemesisPlatform.storage().army(player);
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        // Every call sends the whole army, not just the changes.
        for (NemesisData n : army.values()) list.add(n.toNbt());
        tag.put("members", list);
        NetworkManager.sendToPlayer(player, new NemesisSyncPayload(tag));
    }
}
