package com.mivavex.nemesis.components;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * Per-player army keyed by nemesis UUID; synced only to its owner.
 */
public class NemesisArmyComponent implements Component, AutoSyncedComponent {
    private final Map<UUID, NemesisData> members = new HashMap<>();
    private final class_1657 owner;

    public NemesisArmyComponent(class_1657 owner) {
        this.owner = owner;
    }

    public Map<UUID, NemesisData> getMembers() {
        return members;
    }

    @Override
    public boolean shouldSyncWith(class_3222 player) {
        // Only the owning player receives this data, so other clients never see someone else's
        // army.
        return this.owner != null && player.method_5667().equals(this.owner.method_5667());
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        // Clears first so a load replaces the army fully; entries absent from the tag do not
        // survive.
        members.clear();
        // 10 is the NBT compound tag type
        class_2499 list = tag.method_10554("members", 10);
        for (int i = 0; i < list.size(); i++) {
            NemesisData data = NemesisData.fromNbt(list.method_10602(i));
            // A repeated UUID in the list keeps the last entry read.
            members.put(data.getUuid(), data);
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        class_2499 list = new class_2499();
        // Stored as a list, not keyed by UUID; reading rebuilds the map from each entry's own
        // UUID.
        for (NemesisData data : members.values()) {
            list.add(data.toNbt());
        }
        tag.method_10566("members", list);
    }
}
