/*
 * Holds a player's nemesis army as a map from nemesis UUID to NemesisData. It saves the map as an
 * NBT list under members and rebuilds the map from that list. Syncing goes only to the owning
 * player.
 */
package com.mivavex.nemesis.components;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class NemesisArmyComponent implements Component, AutoSyncedComponent {
    private final Map<UUID, NemesisData> members = new HashMap<>();
    private final Player owner;

    public NemesisArmyComponent(Player owner) {
        this.owner = owner;
    }

    /**
     * Returns the live map, so changes made through it alter the component directly.
     */
    public Map<UUID, NemesisData> getMembers() {
        return members;
    }

    @Override
    public boolean shouldSyncWith(ServerPlayer player) {
        return this.owner != null && player.getUUID().equals(this.owner.getUUID());
    }

    @Override
    public void readFromNbt(CompoundTag tag, HolderLookup.Provider registryLookup) {
        // Clearing first means the map ends up holding exactly the loaded entries; if two entries
        // share a UUID, the later one wins.
        members.clear();
        ListTag list = tag.getList("members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            NemesisData data = NemesisData.fromNbt(list.getCompound(i));
            members.put(data.getUuid(), data);
        }
    }

    @Override
    public void writeToNbt(CompoundTag tag, HolderLookup.Provider registryLookup) {
        ListTag list = new ListTag();
        for (NemesisData data : members.values()) {
            list.add(data.toNbt());
        }
        tag.put("members", list);
    }
}
