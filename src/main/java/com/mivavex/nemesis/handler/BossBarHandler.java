/*
 * Keeps one server boss bar for each live ACTIVE Nemesis, stored by Nemesis UUID in a static map
 * that lasts across ticks. Every server tick it walks each online player's army and finds the
 * tracked mob for each Nemesis. It then creates or refreshes that Nemesis's bar (title, colour,
 * health fraction) and adds or removes the owner as a viewer depending on distance. After the
 * walk, any bar whose Nemesis was not found alive this tick loses its viewers and is dropped, so a
 * bar lasts only as long as its mob is found on every tick.
 */
package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.util.NemesisTracker;

import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Manages a per-Nemesis boss bar for every active Nemesis, showing the Nemesis name,
 * level and rank title. A bar is shown to the owning player while they are in the
 * same level and within 48 blocks of the Nemesis, and hidden otherwise.
 */
public class BossBarHandler {

    /**
     * Keyed by Nemesis UUID rather than mob UUID; entries leave the map only through the cleanup
     * pass at the end of tick.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
    /**
     * Kept squared so it compares directly with distanceToSqr without taking a square root.
     */
    private static final double VIEW_DISTANCE_SQ = 48.0 * 48.0;

    public static void register() {
        // Registered with no throttling, so the whole tick body runs on every server tick.
        TickEvent.SERVER_POST.register(BossBarHandler::tick);
    }

    private static void tick(MinecraftServer server) {
        // Nemesis UUIDs confirmed alive during this tick; the cleanup pass removes every bar whose
        // key is not in this set.
        Set<UUID> alive = new HashSet<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Map<UUID, NemesisData> army = NemesisPlatform.storage().army(player);
            for (NemesisData data : army.values()) {
                if (data.getStatus() != NemesisData.NemesisStatus.ACTIVE) continue;
                // A Nemesis whose tracked entity is not found in any level, or is dead, is
                // skipped, which also leaves it out of alive so its bar is removed below.
                Mob mob = resolveEntity(server, data.getUuid());
                if (mob == null || !mob.isAlive()) continue;

                alive.add(data.getUuid());

                // The title and colour given here are set again right after, so new and existing
                // bars go through the same update.
                ServerBossEvent bar = BARS.computeIfAbsent(data.getUuid(),
                        k -> new ServerBossEvent(barTitle(data), colorFor(data.getLevel()), BossEvent.BossBarOverlay.PROGRESS)
                );

                bar.setName(barTitle(data));
                bar.setColor(colorFor(data.getLevel()));
                float max = mob.getMaxHealth();
                // Health fraction clamped to 0..1; for example, 15 of 20 health gives 0.75, and a
                // max health of zero or less gives 0 instead of dividing by zero.
                bar.setProgress(max > 0 ? Math.max(0f, Math.min(1f, mob.getHealth() / max)) : 0f);
                // Managing viewers
                boolean near = mob.level() == player.level() && player.distanceToSqr(mob) <= VIEW_DISTANCE_SQ;
                // The contains check stops the owner from being added twice; removePlayer runs
                // whenever the owner is out of range or in another level.
                if (near) {
                    if (!bar.getPlayers().contains(player)) bar.addPlayer(player);
                } else {
                    bar.removePlayer(player);
                }
                bar.setVisible(near);
                
                // Hide Eldritch's bar — we provide our own
                if (NemesisPlatform.eldritch().isLoaded()) {
                    // Called again on every tick while the mob is alive.
                    NemesisPlatform.eldritch().hideBossBar(mob);
                }
            }
        }

        // Clean up bars for dead / retired Nemesis
        Iterator<Map.Entry<UUID, ServerBossEvent>> it = BARS.entrySet().iterator();
        // Removing through the iterator allows deleting while walking the map; removeAllPlayers
        // first clears the bar from every viewer before the entry is dropped.
        while (it.hasNext()) {
            Map.Entry<UUID, ServerBossEvent> en = it.next();
            if (!alive.contains(en.getKey())) {
                en.getValue().removeAllPlayers();
                it.remove();
            }
        }
    }

    private static Component barTitle(NemesisData data) {
        return Component.literal(data.getName() + "  [Lv " + data.getLevel() + " " + data.getRankTitle() + "]")
                .withStyle(ChatFormatting.GOLD);
    }

    /**
     * Thresholds: level 10 and up is red, 7 to 9 purple, 4 to 6 yellow, and anything lower,
     * including zero or negative, white.
     */
    private static BossEvent.BossBarColor colorFor(int level) {
        if (level >= 10) return BossEvent.BossBarColor.RED;
        if (level >= 7)  return BossEvent.BossBarColor.PURPLE;
        if (level >= 4)  return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.WHITE;
    }

    /**
     * Maps the Nemesis UUID to its live entity UUID through the tracker, then checks every server
     * level, since the mob may be in a different dimension from its owner; returns null if
     * untracked or not a Mob.
     */
    private static Mob resolveEntity(MinecraftServer server, UUID nemesisId) {
        UUID entityUuid = NemesisTracker.getEntity(nemesisId);
        if (entityUuid == null) return null;
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(entityUuid);
            if (e instanceof Mob mob) return mob;
        }
        return null;
    }
}
