package com.mivavex.nemesis.platform;

import com.mivavex.nemesis.components.NemesisData;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Loader-side persistence abstraction. The shared module calls these; each loader
 * implements them backed by its native per-player / per-entity data API.
 */
public interface NemesisStorage {

    /** The player's army, keyed by Nemesis UUID. Mutating the returned map mutates the stored army. */
    Map<UUID, NemesisData> army(Player player);

    /** The Nemesis id an entity is linked to, or null. */
    UUID linkNemesisId(Entity entity);

    /** The player that owns the linked entity, or null. */
    UUID linkOwner(Entity entity);

    /** Write the link component onto an entity. */
    void setLink(Entity entity, UUID nemesisId, UUID ownerUuid);
}
