/*
 * Keeps a player's army as a public map from Nemesis UUID to its record, which the storage layer
 * reads and changes in place. It saves the army to NBT as a single "members" list of compound tags
 * and reads it back from that list.
 */
package com.mivavex.nemesis.neoforge;

import com.mivavex.nemesis.components.NemesisData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** A player's army, persisted on the player. copyOnDeath so it survives death. */
public class ArmyAttachment implements INBTSerializable<CompoundTag> {
    public final Map<UUID, NemesisData> members = new HashMap<>();

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (NemesisData n : this.members.values()) list.add(n.toNbt());
        tag.put("members", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Clearing first makes loading replace the map rather than merge into it. Each entry is
        // keyed by the record's own UUID, so two list entries with the same id leave only the
        // later one.
        members.clear();
        ListTag list = tag.getList("members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            NemesisData n = NemesisData.fromNbt(list.getCompound(i));
            members.put(n.getUuid(), n);
        }
    }
}
