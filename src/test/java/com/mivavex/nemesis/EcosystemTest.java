/*
 * Probes the server-side ecosystem: the reaper that retreats ACTIVE records without a live mob,
 * the CALLER, POUNCER and ELUSIVE behaviours, and the politics pass. Every player stands on its
 * own respawn point, far from the others along x. The tests rely on the reaper running on ticks
 * divisible by 40, which align waits for, and on one politics pass per 36000 ticks. court
 * classifies each player's chat after a pass by how the trio's levels and membership changed.
 */
package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.components.NemesisData.NemesisStatus;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.util.NemesisTracker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EcosystemTest {
    /**
     * These outcomes must each appear at least once. court can also return quiet, unlinked and
     * rejoined, which are not required.
     */
    private static final Set<String> KINDS = Set.of("lone rumors", "slain", "betrayed", "whispers", "rumors");

    @BeforeAll
    static void start() {
        TestHost.start(Dist.CLIENT);
    }

    /** Stands on its own respawn point, so no ambush takes its Nemeses away. */
    private static ServerPlayer join(String name, double x) {
        ServerPlayer p = TestHost.join(name, false, x, 0);
        p.setRespawnPosition(Level.OVERWORLD, p.blockPosition(), 0f, true, false);
        return p;
    }

    private static Zombie mob(ServerPlayer owner, NemesisData d, double x) {
        Zombie m = TestHost.spawn(owner.serverLevel(), EntityType.ZOMBIE, x, 0);
        NemesisPlatform.storage().setLink(m, d.getUuid(), owner.getUUID());
        return m;
    }

    private static Zombie trait(ServerPlayer p, String trait, double x) {
        NemesisData d = TestHost.record(p, trait, 2, NemesisStatus.ACTIVE);
        d.getTraits().add(trait);
        return mob(p, d, x);
    }

    /** Until the reaper has just run. */
    private static void align() {
        while (TestHost.server.getTickCount() % 40 != 0) TestHost.tick(1);
    }

    @Test
    void missingNemesisRetreatsAfterGrace() {
        ServerPlayer p = join("Reaped", 0);
        align();
        // Created right on a reaper tick with no mob, the record is still ACTIVE after 640 ticks
        // and RETREATED by 680.
        NemesisData d = TestHost.record(p, "Grath", 2, NemesisStatus.ACTIVE);
        TestHost.tick(640);
        assertEquals(NemesisStatus.ACTIVE, d.getStatus());
        TestHost.tick(40);
        assertEquals(NemesisStatus.RETREATED, d.getStatus());
        // The retreat is synced to the client cache as well.
        assertEquals(NemesisStatus.RETREATED, ClientArmyCache.get().get(d.getUuid()).getStatus());
    }

    @Test
    void untrackedLiveMobIsFoundThenMissedOnceDiscarded() {
        ServerPlayer p = join("Hunted", 1000);
        NemesisData d = TestHost.record(p, "Murk", 2, NemesisStatus.ACTIVE);
        Zombie m = mob(p, d, 1010);
        // The mob was never tracked, yet within 700 ticks the reaper finds it by its link and the
        // record stays ACTIVE.
        TestHost.tick(700);
        assertEquals(NemesisStatus.ACTIVE, d.getStatus());
        assertEquals(m.getUUID(), NemesisTracker.getEntity(d.getUuid()));
        align();
        // Discarded on a reaper tick, the record is still ACTIVE 600 ticks later and RETREATED at
        // 640, with its tracker entry cleared.
        m.discard();
        TestHost.tick(600);
        assertEquals(NemesisStatus.ACTIVE, d.getStatus());
        TestHost.tick(40);
        assertEquals(NemesisStatus.RETREATED, d.getStatus());
        assertNull(NemesisTracker.getEntity(d.getUuid()));
    }

    @Test
    void callerPouncerAndElusiveAct() {
        ServerPlayer p = join("Tamer", 3000);
        Zombie caller = trait(p, "CALLER", 2000);
        Zombie pouncer = trait(p, "POUNCER", 4000);
        Zombie elusive = trait(p, "ELUSIVE", 5000);
        Zombie prey = TestHost.spawn(p.serverLevel(), EntityType.ZOMBIE, 4000, 0);
        Zombie far = TestHost.spawn(p.serverLevel(), EntityType.ZOMBIE, 5016, 0);
        pouncer.setTarget(prey);
        elusive.setTarget(far);
        // Rows are {prey x offset, pouncer height}. Only prey 10 blocks away on level ground makes
        // the pouncer leap, with motion 0.9 along +x and 0.5 up. At 3 or 20 blocks, or 3 blocks
        // higher, the pouncer stays still.
        for (double[] c : new double[][] {{3, 0}, {20, 0}, {10, 3}, {10, 0}}) {
            pouncer.setDeltaMovement(0, 0, 0);
            pouncer.setPos(4000, TestHost.GROUND + c[1], 0);
            prey.setPos(4000 + c[0], TestHost.GROUND, 0);
            TestHost.tick(40);
            double leap = c[0] == 10 && c[1] == 0 ? 1 : 0;
            assertEquals(0.9 * leap, pouncer.getDeltaMovement().x, 1e-9);
            assertEquals(0.5 * leap, pouncer.getDeltaMovement().y, 1e-9);
        }
        // At 16 blocks from its target the elusive one stays put. With the target at 17 blocks and
        // 2 up, it ends exactly 4 blocks away at the target's height.
        assertEquals(5000, elusive.getX());
        far.setPos(5017, TestHost.GROUND + 2, 0);
        TestHost.tick(40);
        assertEquals(16, elusive.distanceToSqr(far), 1e-6);
        assertEquals(far.getY(), elusive.getY());
        // No other zombie was placed near the caller at x 2000, so three zombies within 8 blocks
        // means it called them.
        assertEquals(3, p.serverLevel().getEntitiesOfClass(Zombie.class, caller.getBoundingBox().inflate(8),
                z -> z != caller).size());
    }

    @Test
    void politicsFeudAllyOrAscend() {
        ServerPlayer lone = join("Lone", 8000);
        NemesisData solo = TestHost.record(lone, "Solo", 1, NemesisStatus.RETREATED);
        mob(lone, TestHost.record(lone, "Awake", 1, NemesisStatus.ACTIVE), 8010);
        TestHost.record(lone, "Gone", 1, NemesisStatus.DEAD);
        List<ServerPlayer> ps = List.of(lone, join("CourtA", 9000), join("CourtB", 9100), join("CourtC", 9200));
        Set<String> seen = new HashSet<>();
        // Each cycle resets Solo to level 1, gives every court player a fresh trio and waits one
        // full politics period. Cycles repeat, up to 100, until every kind in KINDS has shown.
        for (int cycle = 0; cycle < 100 && !seen.containsAll(KINDS); cycle++) {
            solo.setLevel(1);
            List<List<NemesisData>> ts = ps.stream().map(p -> p == lone ? List.of(solo) : trio(p)).toList();
            int[] from = ps.stream().mapToInt(p -> p.receivedMessages().size()).toArray();
            TestHost.tick(36000);
            // Lone's result is prefixed. Solo has no ally and shares its army with an ACTIVE and a
            // DEAD record, so "lone rumors" shows that an unallied Nemesis can still grow.
            for (int i = 0; i < ps.size(); i++) seen.add((i == 0 ? "lone " : "") + court(ps.get(i), ts.get(i), from[i]));
        }
        assertTrue(seen.containsAll(KINDS), seen.toString());
    }

    /** Fresh army X(1) -> Y(2) -> Z(3) as allies. */
    private static List<NemesisData> trio(ServerPlayer p) {
        TestHost.army(p).clear();
        List<NemesisData> t = List.of(TestHost.record(p, "Xar", 1, NemesisStatus.RETREATED),
                TestHost.record(p, "Yul", 2, NemesisStatus.CHEATED_DEATH),
                TestHost.record(p, "Zed", 3, NemesisStatus.RETREATED));
        // Xar points to Yul and Yul to Zed; Zed has no ally.
        for (int i = 0; i < 2; i++) t.get(i).setAllyId(t.get(i + 1).getUuid());
        return t;
    }

    private static String court(ServerPlayer p, List<NemesisData> t, int from) {
        List<Component> chat = p.receivedMessages().subList(from, p.receivedMessages().size());
        // Every political message must be grey.
        chat.forEach(c -> assertTrue(((MutableComponent) c).getStyle().contains(ChatFormatting.GRAY)));
        List<String> said = chat.stream().map(Component::getString).toList();
        Map<UUID, NemesisData> army = TestHost.army(p);
        // A record at index i starts at level i + 1, so up holds those one level higher: Xar 2,
        // Yul 3, Zed 4.
        List<NemesisData> up = t.stream().filter(d -> d.getLevel() == t.indexOf(d) + 2).toList();
        // No chat must mean no growth and no death.
        if (said.isEmpty()) {
            assertTrue(up.isEmpty() && army.size() == 3);
            return "quiet";
        }
        // With one record gone, exactly one must have grown, and no survivor may still name the
        // loser as ally. It is a betrayal when the loser was the winner's ally; "slain" when the
        // winner was the loser's ally; otherwise the pair was Xar and Zed, which are unlinked.
        if (army.size() == 2) {
            assertEquals(1, up.size(), said.toString());
            NemesisData w = up.get(0), l = t.stream().filter(d -> !army.containsKey(d.getUuid())).findAny().get();
            assertTrue(army.values().stream().noneMatch(d -> l.getUuid().equals(d.getAllyId())));
            int iw = t.indexOf(w), il = t.indexOf(l);
            boolean betrayal = il == iw + 1;
            assertEquals(List.of("Word reaches you: " + w.getName() + (betrayal ? " has betrayed and slain " : " has slain ")
                    + l.getName() + " to seize power (now Level " + w.getLevel() + ")."), said);
            return betrayal ? "betrayed" : iw == il + 1 ? "slain" : "unlinked";
        }
        // One record grew and none died, so the line must be a rumor.
        if (up.size() == 1) {
            assertEquals(List.of("Rumors reach you: " + up.get(0).getName() + " has grown stronger (Level "
                    + up.get(0).getLevel() + ")."), said);
            return "rumors";
        }
        // Otherwise the chat must be one whispers line naming a then b, and the two must now point
        // at each other. It is "rejoined" when b already pointed at a.
        for (NemesisData a : t) for (NemesisData b : t) {
            if (said.equals(List.of("You hear whispers: " + a.getName() + " and " + b.getName()
                    + " have joined forces against you."))) {
                assertEquals(List.of(b.getUuid(), a.getUuid()), Arrays.asList(a.getAllyId(), b.getAllyId()));
                return t.indexOf(a) == t.indexOf(b) + 1 ? "rejoined" : "whispers";
            }
        }
        // Any other chat fails the test, with the lines in the message.
        return fail(said.toString());
    }
}
