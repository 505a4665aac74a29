/*
 * Implements NemesisStorage on the two attachments. getData returns the entity's attachment
 * instance, creating one on first access, and each method reads or writes that instance's public
 * fields directly.
 */
package com.mivavex.nemesis.neoforge;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.platform.NemesisStorage;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class NeoForgeStorage implements NemesisStorage {

    @Override
    public Map<UUID, NemesisData> army(Player player) {
        return player.getData(NemesisAttachments.ARMY.get()).members;
    }

    @Override
    public UUID linkNemesisId(Entity entity) {
        return entity.getData(NemesisAttachments.LINK.get()).nemesisId;
    }

    @Override
    public UUID linkOwner(Entity entity) {
        return entity.getData(NemesisAttachments.LINK.get()).owner;
    }

    @Override
    public void setLink(Entity entity, UUID nemesisId, UUID ownerUuid) {
        // The fields are edited on the fetched instance. setData then stores that same instance
        // again through the attachment API.
        LinkAttachment link = entity.getData(NemesisAttachments.LINK.get());
        link.nemesisId = nemesisId;
        link.owner = ownerUuid;
        entity.setData(NemesisAttachments.LINK.get(), link);
    }
}
