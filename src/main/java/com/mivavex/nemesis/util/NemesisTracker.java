package com.mivavex.nemesis.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maps a Nemesis id to the UUID of its loaded entity and records the tick
 * at which it was last seen.
 */
public final class NemesisTracker {

    /**
     * Both maps are plain HashMaps with no synchronization, and entries persist until untrack
     * removes them.
     */
    private static final Map<UUID, UUID> ENTITY_BY_NEMESIS = new HashMap<>();
    private static final Map<UUID, Long> LAST_SEEN_TICK = new HashMap<>();

    private NemesisTracker() {}

    public static void track(UUID nemesisId, UUID entityUuid, long tick) {
        ENTITY_BY_NEMESIS.put(nemesisId, entityUuid);
        LAST_SEEN_TICK.put(nemesisId, tick);
    }

    /**
     * Updates only the tick; the entity mapping is left as it was, even if none exists.
     */
    public static void see(UUID nemesisId, long tick) {
        LAST_SEEN_TICK.put(nemesisId, tick);
    }

    public static UUID getEntity(UUID nemesisId) {
        return ENTITY_BY_NEMESIS.get(nemesisId);
    }

    /**
     * Returns null for an id that was never tracked or has been untracked.
     */
    public static Long lastSeen(UUID nemesisId) {
        return LAST_SEEN_TICK.get(nemesisId);
    }

    public static void untrack(UUID nemesisId) {
        ENTITY_BY_NEMESIS.remove(nemesisId);
        LAST_SEEN_TICK.remove(nemesisId);
    }
}
