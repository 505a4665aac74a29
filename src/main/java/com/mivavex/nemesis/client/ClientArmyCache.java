package com.mivavex.nemesis.client;

import com.mivavex.nemesis.components.NemesisData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class ClientArmyCache {
    private static final Map<UUID, NemesisData> ARMY = new HashMap<>();

    private ClientArmyCache() {}

    /**
     * Replaces the whole cache on each call, so members absent from the tag disappear. Entries that
     * are not compound tags are skipped. Duplicate uuids keep the last entry.
     */
    public static void set(CompoundTag tag) {
        ARMY.clear();
        ListTag list = tag.getList("members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            NemesisData data = NemesisData.fromNbt(list.getCompound(i));
            ARMY.put(data.getUuid(), data);
        }
    }

    /**
     * Returns the live map with no copy, so callers see later set() calls. The screen copies the
     * values before sorting.
     */
    public static Map<UUID, NemesisData> get() {
        return ARMY;
    }
}
