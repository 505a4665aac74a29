package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.trait.TraitHandler;
import com.mivavex.nemesis.util.NemesisTracker;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * The Politics Engine and the Reaper.
 *
 * Two server tick jobs live here:
 *   1. EVERY 40 TICKS  runReaper   - follows where the ACTIVE elites actually are.
 *   2. EVERY 36000     runPolitics - off-screen events that make the ecosystem feel alive:
 *      feuds, alliances, and quiet ascension.
 *
 * The Reaper's rule:
 *   - A live entity for an ACTIVE elite is found -> it is marked as seen and its traits tick.
 *   - It is missing for more than 30s -> RETREATED.
 */
public class EcosystemHandler {

    private static int ticksSinceLastSimulation = 0;
    /**
     * 36000 ticks at the normal 20 ticks per second is 30 minutes of server time; the counter only
     * advances while the server ticks, so paused or stopped time does not count.
     */
    private static final int SIMULATION_INTERVAL = 36000; // 30 minutes
    /**
     * A player is skipped when nextFloat() is above 0.5, so about half of the online players see
     * an event each cycle.
     */
    private static final float EVENT_CHANCE = 0.5f;       // 50/50 per player per cycle
    private static final int REAPER_INTERVAL = 40;        // ticks (2 seconds)

    // Missing-too-long grace period before a nemesis is declared retreated (30 seconds).
    private static final int MISSING_GRACE_TICKS = 600;

    /**
     * One shared generator, reached only from server tick and entity events, all of which run on
     * the server thread.
     */
    private static final Random RANDOM = new Random();

    public static void register() {
        TickEvent.SERVER_POST.register(server -> {
            // This counter is separate from the server tick count, so the politics cycle starts
            // counting from registration rather than from world age.
            ticksSinceLastSimulation++;

            // The Reaper runs on a short interval so presence follows the player quickly.
            if (server.getTickCount() % REAPER_INTERVAL == 0) {
                // Runs on every tick count divisible by 40, so the gap between checks is 2 seconds
                // regardless of when registration happened.
                runReaper(server);
            }

            if (ticksSinceLastSimulation >= SIMULATION_INTERVAL) {
                // Reset before running so that a politics pass that throws does not retry on every
                // following tick.
                ticksSinceLastSimulation = 0;
                runPolitics(server);
            }
        });
    }

    // ------------------------------------------------------------------
    // Politics engine - off-screen lore events
    // ------------------------------------------------------------------

    private static void runPolitics(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (RANDOM.nextFloat() > EVENT_CHANCE) continue;

            // The roster is copied into a new list because feud removes the loser from this same
            // army map.
            var army = NemesisPlatform.storage().army(player);
            List<NemesisData> roster = new ArrayList<>();
            for (NemesisData data : army.values()) {
                // Only elites that are off the field take part; ACTIVE and DEAD ones are never
                // picked.
                if (data.getStatus() == NemesisData.NemesisStatus.RETREATED
                        || data.getStatus() == NemesisData.NemesisStatus.CHEATED_DEATH) {
                    roster.add(data);
                }
            }
            if (roster.isEmpty()) continue;

            // Weighted pick: feud and alliance need 2+ elites, otherwise the lone survivor ascends.
            float roll = RANDOM.nextFloat();
            boolean changed = false;
            // With 2 or more candidates, a roll below 0.40 is a feud (40%), 0.40 to 0.70 an
            // alliance (30%), and the rest an ascension (30%). A lone candidate always ascends.
            if (roster.size() >= 2 && roll < 0.40f) {
                changed = feud(player, army, roster);
            } else if (roster.size() >= 2 && roll < 0.70f) {
                changed = alliance(player, roster);
            } else {
                changed = ascension(player, roster);
            }

            // Clients are only resynced when an event actually changed the army.
            if (changed) NemesisNetworking.sync(player);
        }
    }

    /** Two elites clash; the loser is deleted. Betrayal: the loser may be the winner's ally. */
    private static boolean feud(ServerPlayer player, Map<UUID, NemesisData> army, List<NemesisData> roster) {
        NemesisData a = roster.get(RANDOM.nextInt(roster.size()));
        NemesisData b;
        // Safe from looping forever only because the caller guarantees at least two roster
        // entries. The loop compares references, so two different entries always end it.
        do { b = roster.get(RANDOM.nextInt(roster.size())); } while (b == a);

        // Each side adds 0 to 3, and ties go to a. For example, a level 5 rolling 0 against a
        // level 3 rolling 3 gives 5 against 6, so b wins.
        NemesisData winner = a.getLevel() + RANDOM.nextInt(4) >= b.getLevel() + RANDOM.nextInt(4) ? a : b;
        NemesisData loser = winner == a ? b : a;

        // Betrayal check: the loser was the winner's ally.
        boolean betrayal = loser.getUuid().equals(winner.getAllyId());

        UUID loserId = loser.getUuid();
        // The loser is removed from the stored army itself, not only from the roster copy, and the
        // tracker forgets it too.
        army.remove(loserId);
        NemesisTracker.untrack(loserId);
        // Clean up any reference to the dead elite in survivors.
        for (NemesisData d : army.values()) {
            // Survivors that named the loser as ally are cleared so no ally id points at a deleted
            // elite.
            if (loserId.equals(d.getAllyId())) d.setAllyId(null);
        }

        // Winner grows stronger.
        winner.setLevel(winner.getLevel() + 1);
        // Applied after the level rises so the milestone sees the new level.
        TraitHandler.applyMilestone(winner);

        String note = betrayal
                ? " has betrayed and slain " : " has slain ";
        player.displayClientMessage(Component.literal("Word reaches you: "
                + winner.getName() + note + loser.getName()
                + " to seize power (now Level " + winner.getLevel() + ").")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), false);
        return true;
    }

    /** Two elites form a bond. */
    private static boolean alliance(ServerPlayer player, List<NemesisData> roster) {
        NemesisData a = roster.get(RANDOM.nextInt(roster.size()));
        NemesisData b;
        int guard = 0;
        // Guard limits the redraw to about 9 tries. With two candidates the same one can still
        // come up every time, so b may end up equal to a.
        do { b = roster.get(RANDOM.nextInt(roster.size())); } while (b == a && guard++ < 8);
        // Nothing changes if no distinct partner was found, or if a already names b as ally.
        if (b == a || b.getUuid().equals(a.getAllyId())) return false;

        a.setAllyId(b.getUuid());
        // The bond is written both ways. Any earlier ally id on either side is overwritten without
        // clearing the former partner's own link.
        b.setAllyId(a.getUuid());
        player.displayClientMessage(Component.literal("You hear whispers: "
                + a.getName() + " and " + b.getName() + " have joined forces against you.")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), false);
        return true;
    }

    /** Quiet ascension - a random elite grows stronger. */
    private static boolean ascension(ServerPlayer player, List<NemesisData> roster) {
        NemesisData a = roster.get(RANDOM.nextInt(roster.size()));
        int before = a.getLevel();
        a.setLevel(a.getLevel() + 1);
        // If setLevel leaves the level unchanged, nothing is announced or synced.
        if (a.getLevel() == before) return false;
        TraitHandler.applyMilestone(a);
        player.displayClientMessage(Component.literal("Rumors reach you: "
                + a.getName() + " has grown stronger (Level " + a.getLevel() + ").")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), false);
        return true;
    }

    // ------------------------------------------------------------------
    // The Reaper - presence follows the player
    // ------------------------------------------------------------------

    /**
     * For each player, check every stored elite marked ACTIVE.
     *   - Its live entity is found -> it is marked as seen and its traits tick.
     *   - It is missing for >30s -> RETREATED.
     */
    private static void runReaper(MinecraftServer server) {
        // Server tick count is the same clock stored through NemesisTracker.see, so now - lastSeen
        // is measured in ticks.
        long now = server.getTickCount();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            var army = NemesisPlatform.storage().army(player);
            boolean dirty = false;

            for (NemesisData data : army.values()) {
                // Only ACTIVE elites are reaped. Setting RETREATED here is the only status change
                // this loop makes.
                if (data.getStatus() != NemesisData.NemesisStatus.ACTIVE) continue;

                UUID nid = data.getUuid();

                // Find the live entity in any loaded level or in the owner's level.
                Entity live = findNemesisEntity(server, player, nid, now);

                if (live != null) {
                    // On-screen: keep presence fresh and let its traits act.
                    NemesisTracker.see(nid, now);
                    // Traits only tick for a Mob whose level is a ServerLevel. Other entity kinds
                    // still count as seen.
                    if (live instanceof Mob mob && live.level() instanceof ServerLevel sl) {
                        TraitHandler.tick(sl, mob, data);
                    }
                    continue;
                }

                // Entity not found - was it recently seen?
                Long lastSeen = NemesisTracker.lastSeen(nid);
                // A first miss only starts the clock. The 600-tick grace period is counted from
                // that point, not from some earlier sighting.
                if (lastSeen == null) {
                    // Not seen yet; give a little grace before calling it missing.
                    NemesisTracker.see(nid, now);
                    continue;
                }

                // Missing too long -> Retreat.
                if (now - lastSeen > MISSING_GRACE_TICKS) {
                    data.setStatus(NemesisData.NemesisStatus.RETREATED);
                    NemesisTracker.untrack(nid);
                    dirty = true;
                }
            }
            // One sync per player per pass, no matter how many elites retreated.
            if (dirty) NemesisNetworking.sync(player);
        }
    }

    /** Locate the live nemesis entity by id: tracked UUID first, then a fresh scan by linked nemesis id. */
    private static Entity findNemesisEntity(MinecraftServer server, ServerPlayer owner, UUID nemesisId, long now) {
        // 1) Tracked entity UUID across all loaded levels (cheap).
        UUID tracked = NemesisTracker.getEntity(nemesisId);
        // The tracked UUID is checked in every loaded level, so an entity that changed dimension
        // is still found while loaded.
        if (tracked != null) {
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(tracked);
                // A dead entity still present in the level is skipped and falls through to the
                // scan.
                if (e != null && e.isAlive()) return e;
            }
        }
        // 2) Scan the owner's level for a Mob carrying that nemesis id, and track it.
        ServerLevel ownerLevel = owner.serverLevel();
        // The scan covers only the owner's current level. A nemesis untracked in another dimension
        // reads as missing.
        for (Entity e : ownerLevel.getAllEntities()) {
            if (e instanceof Mob m && e.isAlive() && nemesisId.equals(
                    NemesisPlatform.storage().linkNemesisId(m))) {
                // Records the match so that later passes take the cheaper lookup by UUID.
                NemesisTracker.track(nemesisId, m.getUUID(), now);
                return m;
            }
        }
        return null;
    }
}
