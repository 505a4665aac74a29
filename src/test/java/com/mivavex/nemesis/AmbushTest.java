/*
 * Drives one shared server through ambush scenarios. Each test calls ready to get a fresh player,
 * records Nemeses as RETREATED or CHEATED_DEATH, then calls fire, which ticks until one record
 * turns ACTIVE and returns the entities that appeared meanwhile. The static lastAmbush and joined
 * carry state from test to test: every ambush waits out the cooldown of the one before, and every
 * player stands further along x than the last. named and guards then pick the named Nemesis and
 * its unnamed zombie escort out of that list.
 */
package com.mivavex.nemesis;

import static com.mivavex.nemesis.components.NemesisData.NemesisStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.util.NemesisTracker;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AmbushTest {
    /**
     * These are tick counts. COOLDOWN is how long after an ambush no other may come. POLITICS is
     * the period of the politics pass. WINDOW is how close to the next pass ready refuses to
     * start.
     */
    private static final int COOLDOWN = 18000, POLITICS = 36000, WINDOW = 30000;
    private static MinecraftServer server;
    /**
     * fire sets lastAmbush and ready reads it. joined counts joins so that each player lands 1000
     * blocks further along x than the one before.
     */
    private static int lastAmbush, joined;

    @BeforeAll
    static void load() {
        // A client-side host is needed because the first test also checks the copy synced into
        // ClientArmyCache.
        server = TestHost.start(Dist.CLIENT);
    }

    @Test
    void retreatedNemesisReturnsToHuntItsOwner() {
        ServerPlayer player = ready("Hunted");
        NemesisData data = TestHost.record(player, "Gorbag", 7, RETREATED);
        data.addResistance("fire");
        data.getTraits().add("SWIFT");
        // Only entities absent before the wait are returned, so the list holds the Nemesis, its
        // guards and its mount.
        List<Entity> spawned = fire(data);

        Mob mob = named(spawned, data);
        assertSame(EntityType.ZOMBIE, mob.getType());
        assertEquals(TestHost.GROUND, mob.blockPosition().getY());
        // Distance is measured horizontally only, since the height was already pinned to ground
        // level. The mob must arrive between 11 and 21 blocks out.
        double d = Math.hypot(mob.getX() - player.getX(), mob.getZ() - player.getZ());
        assertTrue(d > 11 && d < 21, "distance " + d);
        assertTrue(mob.isPersistenceRequired());
        assertSame(player, mob.getTarget());
        assertEquals(data.getUuid(), NemesisPlatform.storage().linkNemesisId(mob));
        assertEquals(player.getUUID(), NemesisPlatform.storage().linkOwner(mob));
        assertEquals(mob.getUUID(), NemesisTracker.getEntity(data.getUuid()));
        // The server record and the client's synced copy must both show ACTIVE with one encounter
        // counted.
        for (NemesisData r : List.of(data, ClientArmyCache.get().get(data.getUuid()))) {
            assertEquals(ACTIVE, r.getStatus());
            assertEquals(1, r.getEncounterCount());
        }

        // At level 7 the test expects 32 health, scale 1.24, chainmail helmet, diamond chestplate
        // and sword, four guards, and a zombie horse that is itself among the spawned entities.
        assertEquals(32.0, mob.getMaxHealth(), 1e-4);
        assertEquals(32.0, mob.getHealth(), 1e-4);
        assertEquals(1.24, mob.getAttributeValue(Attributes.SCALE), 1e-9);
        assertTrue(mob.getItemBySlot(EquipmentSlot.HEAD).is(Items.CHAINMAIL_HELMET));
        assertTrue(mob.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE));
        assertTrue(mob.getMainHandItem().is(Items.DIAMOND_SWORD));
        assertTrue(mob.hasEffect(MobEffects.FIRE_RESISTANCE) && mob.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(4, guards(spawned, player));
        assertSame(EntityType.ZOMBIE_HORSE, mob.getVehicle().getType());
        assertTrue(spawned.contains(mob.getVehicle()));

        // The taunt is the first chat line spoken as the Nemesis, and get throws if there is none.
        // The taunt must not contain a literal null, an unfilled brace placeholder or the player's
        // UUID.
        String taunt = TestHost.chat(player).stream().filter(l -> l.startsWith("<Gorbag the Zombie> ")).findFirst().get();
        assertFalse(taunt.matches(".*(null|\\{|" + player.getUUID() + ").*"), taunt);
    }

    @Test
    void bodyguardsFromLevelThreeAndNoMountBelowSeven() {
        // Each pair is {level, expected guards}: none at level 2, two at 3 and 5, four at 6. No
        // level here has a mount, so the spawn count is the guards plus the Nemesis alone.
        for (int[] c : new int[][] {{2, 0}, {3, 2}, {5, 2}, {6, 4}}) {
            ServerPlayer player = ready("Lv" + c[0]);
            NemesisData data = TestHost.record(player, "Ugluk" + c[0], c[0], RETREATED);
            List<Entity> spawned = fire(data);
            assertEquals(c[1], guards(spawned, player), "level " + c[0]);
            assertNull(named(spawned, data).getVehicle());
            assertEquals(c[1] + 1, spawned.size(), spawned.toString());
        }
    }

    @Test
    void noAmbushNearARespawnPointOrDuringTheCooldown() {
        ServerPlayer camper = ready("Camper");
        // A respawn point 150 blocks away in the overworld keeps Lurtz RETREATED through 10000
        // ticks.
        BlockPos home = BlockPos.containing(camper.getX() + 150, TestHost.GROUND, camper.getZ());
        camper.setRespawnPosition(Level.OVERWORLD, home, 0f, true, false);
        NemesisData spared = TestHost.record(camper, "Lurtz", 1, RETREATED);
        TestHost.tick(10000);
        assertEquals(RETREATED, spared.getStatus());

        ServerPlayer traveller = join("Traveller");
        // A Nether respawn point does not stop Shagrat from coming. Gothmog, recorded right after,
        // must still be waiting COOLDOWN - 100 ticks later.
        traveller.setRespawnPosition(Level.NETHER, traveller.blockPosition(), 0f, true, false);
        fire(TestHost.record(traveller, "Shagrat", 1, RETREATED));
        NemesisData next = TestHost.record(traveller, "Gothmog", 1, RETREATED);
        TestHost.tick(COOLDOWN - 100);
        assertEquals(RETREATED, spared.getStatus());
        assertEquals(RETREATED, next.getStatus());
    }

    @Test
    void allyJoinsOnlyWhenOffTheField() {
        Set<String> joins = new HashSet<>();
        // The loop repeats with up to 12 fresh players until both directions of the join message
        // have been seen. named throws if either Nemesis is missing from an ambush.
        for (int i = 0; i < 12 && joins.size() < 2; i++) {
            ServerPlayer player = ready("Allied" + i);
            NemesisData a = TestHost.record(player, "Grishnakh", 1, RETREATED);
            NemesisData b = TestHost.record(player, "Mauhur", 1, CHEATED_DEATH);
            a.setAllyId(b.getUuid());
            b.setAllyId(a.getUuid());
            // Both records are passed, so fire stops as soon as either turns ACTIVE.
            List<Entity> spawned = fire(a, b);
            named(spawned, a);
            named(spawned, b);
            TestHost.chat(player).stream().filter(l -> l.endsWith(" in the ambush!")).forEach(joins::add);
        }
        assertEquals(Set.of("Grishnakh the Zombie has joined Mauhur the Zombie in the ambush!",
                "Mauhur the Zombie has joined Grishnakh the Zombie in the ambush!"), joins);

        ServerPlayer lone = ready("Lone");
        NemesisData c = TestHost.record(lone, "Bolg", 1, RETREATED);
        NemesisData busy = TestHost.record(lone, "Azog", 1, ACTIVE);
        c.setAllyId(busy.getUuid());
        // Azog is already ACTIVE and linked to a live zombie 40 blocks away. So Bolg, a level-1
        // Nemesis, must arrive as the only new entity.
        Mob out = TestHost.spawn(lone.serverLevel(), EntityType.ZOMBIE, lone.getX() + 40, lone.getZ());
        NemesisPlatform.storage().setLink(out, busy.getUuid(), lone.getUUID());
        assertEquals(1, fire(c).size());
    }

    /** Drops earlier players, waits out the cooldown and any politics pass due soon; a new player joins. */
    private static ServerPlayer ready(String name) {
        // The loop iterates a copy because remove changes the live player list.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) server.getPlayerList().remove(p);
        // It starts from the later of now and the end of the last cooldown, then skips past the
        // next politics pass if that pass is under WINDOW ticks away. For example, t = 40000 gives
        // 36000 - 4000 = 32000, so t stays. t = 50000 gives 36000 - 14000 = 22000, so t becomes
        // 72001.
        int t = Math.max(server.getTickCount(), lastAmbush + COOLDOWN);
        if (POLITICS - t % POLITICS < WINDOW) t += POLITICS - t % POLITICS + 1;
        TestHost.tick(t - server.getTickCount());
        return join(name);
    }

    private static ServerPlayer join(String name) {
        // Each call puts the player another 1000 blocks along x, at z 100.5.
        return TestHost.join(name, false, 1000 * ++joined + 0.5, 100.5);
    }

    /** Ticks (never into a politics pass) until a record is ACTIVE; returns the entities that came. */
    private static List<Entity> fire(NemesisData... records) {
        // This snapshot lets the result hold only entities added during the wait.
        Set<Entity> before = new HashSet<>();
        server.overworld().getAllEntities().forEach(before::add);
        // end is the last tick before the next multiple of POLITICS. At tick 40000 it is 71999, so
        // a late ambush fails the test instead of overlapping a politics pass.
        int end = server.getTickCount() + POLITICS - server.getTickCount() % POLITICS - 1;
        while (Arrays.stream(records).noneMatch(r -> r.getStatus() == ACTIVE)) {
            assertTrue(server.getTickCount() < end, "no ambush by tick " + end);
            server.tickServer();
        }
        // The next ready counts COOLDOWN from this tick.
        lastAmbush = server.getTickCount();
        List<Entity> spawned = new ArrayList<>();
        server.overworld().getAllEntities().forEach(spawned::add);
        spawned.removeAll(before);
        return spawned;
    }

    private static Mob named(List<Entity> spawned, NemesisData data) {
        // The custom name must equal the bare record name, without the " the Zombie" suffix that
        // chat uses. The cast means a named entity that is not a Mob throws.
        return (Mob) spawned.stream().filter(e -> e.hasCustomName() && e.getCustomName().getString().equals(data.getName()))
                .findFirst().orElseThrow(() -> new AssertionError("no " + data.getName() + " in " + spawned));
    }

    private static long guards(List<Entity> spawned, ServerPlayer player) {
        // The named Nemesis is excluded by hasCustomName and the horse by its type, leaving the
        // unnamed zombies that target the player.
        return spawned.stream().filter(e -> e.getType() == EntityType.ZOMBIE && !e.hasCustomName()
                && ((Mob) e).getTarget() == player).count();
    }
}
