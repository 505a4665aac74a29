package com.mivavex.nemesis.components;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;

/**
 * Attached to every living entity; links it to a Nemesis and its owner by UUID.
 */
public class NemesisLinkComponent implements Component {
    /**
     * Both ids stay null until set; null means the entity is not linked to that nemesis or owner.
     */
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
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        // A missing key reads back as null, so an unlinked entity round-trips unchanged.
        this.nemesisId = tag.method_25928("nemesis_id") ? tag.method_25926("nemesis_id") : null;
        this.ownerUuid = tag.method_25928("owner_id") ? tag.method_25926("owner_id") : null;
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        // Null ids are omitted from the tag rather than written, matching the read side's
        // absent-means-null rule.
        if (nemesisId != null) tag.method_25927("nemesis_id", nemesisId);
        if (ownerUuid != null) tag.method_25927("owner_id", ownerUuid);
    }
}
