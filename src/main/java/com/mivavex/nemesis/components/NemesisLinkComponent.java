/*
 * Stores two optional UUIDs per attached entity, a nemesis id and an owner id, and persists each
 * one only when it is set.
 */
package com.mivavex.nemesis.components;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.ladysnake.cca.api.v3.component.Component;

/**
 * Attached to every living entity; links it to a Nemesis and its owner by UUID.
 */
public class NemesisLinkComponent implements Component {
    private UUID nemesisId = null;
    private UUID ownerUuid = null;

    public UUID getNemesisId() {
        return nemesisId;
    }

    public void setNemesisId(UUID nemesisId) {
        this.nemesisId = nemesisId;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    @Override
    public void readFromNbt(CompoundTag tag, HolderLookup.Provider registryLookup) {
        // A missing key reads back as null rather than keeping the previous value, which matches
        // writeToNbt omitting null fields, so a round trip preserves unset ids.
        this.nemesisId = tag.hasUUID("nemesis_id") ? tag.getUUID("nemesis_id") : null;
        this.ownerUuid = tag.hasUUID("owner_id") ? tag.getUUID("owner_id") : null;
    }

    @Override
    public void writeToNbt(CompoundTag tag, HolderLookup.Provider registryLookup) {
        if (nemesisId != null) tag.putUUID("nemesis_id", nemesisId);
        if (ownerUuid != null) tag.putUUID("owner_id", ownerUuid);
    }
}
