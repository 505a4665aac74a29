/*
 * Marks a living entity with the Nemesis it embodies and the owning player. Each UUID is written
 * only when set, so a fresh attachment saves as an empty compound.
 */
package com.mivavex.nemesis.neoforge;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** Lightweight component on a living monster identifying which Nemesis (and owning player) it is. */
public class LinkAttachment implements INBTSerializable<CompoundTag> {
    public UUID nemesisId;
    public UUID owner;

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (this.nemesisId != null) tag.putUUID("nemesis_id", this.nemesisId);
        if (this.owner != null) tag.putUUID("owner_id", this.owner);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // A missing key loads as null, which matches the unset state both fields have until
        // setLink in NeoForgeStorage fills them.
        this.nemesisId = tag.hasUUID("nemesis_id") ? tag.getUUID("nemesis_id") : null;
        this.owner = tag.hasUUID("owner_id") ? tag.getUUID("owner_id") : null;
    }
}
