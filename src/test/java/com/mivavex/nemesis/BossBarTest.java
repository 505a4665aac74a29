/*
 * Checks the boss bar a live Nemesis shows its owner, on a dedicated-server host. mob spawns a
 * zombie, links it to a record and ticks 40 so the reaper tracks it; only then requires exactly
 * one bar on the player. The tests expect the title, colour and progress to follow the record's
 * level and the mob's health. They also expect the owner to lose the bar when moving away,
 * changing dimension, or when the mob dies or is discarded.
 */
package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.components.NemesisData.NemesisStatus;
import com.mivavex.nemesis.platform.NemesisPlatform;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BossBarTest {
    @BeforeAll
    static void start() {
        TestHost.start(Dist.DEDICATED_SERVER);
    }

    /** A live linked mob for the record at (x, 0); the reaper finds and tracks it. */
    private static Zombie mob(ServerPlayer owner, NemesisData d, double x) {
        // z is 0, so the mob stands x blocks along the axis from an owner placed at the origin.
        Zombie m = TestHost.spawn(owner.serverLevel(), EntityType.ZOMBIE, x, 0);
        NemesisPlatform.storage().setLink(m, d.getUuid(), owner.getUUID());
        TestHost.tick(40);
        return m;
    }

    private static ServerBossEvent only(ServerPlayer p) {
        // This fails unless the player sees exactly one bar, and returns that bar.
        Set<ServerBossEvent> bars = p.bossEvents();
        assertEquals(1, bars.size());
        return bars.iterator().next();
    }

    private static void moveTo(ServerPlayer p, ServerLevel level, double x) {
        // Removing the player and adding it to the target level switches dimension. setPos then
        // places it at ground height.
        p.serverLevel().removeEntity(p);
        level.addFreshEntity(p);
        p.setPos(x, TestHost.GROUND, 0);
    }

    @Test
    void ownerSeesBarOfNearbyNemesis() {
        ServerPlayer owner = TestHost.join("Owner", false, 0, 0);
        ServerPlayer other = TestHost.join("Other", false, 5, 0);
        Zombie m = mob(owner, TestHost.record(owner, "Vorg", 5, NemesisStatus.ACTIVE), 10);
        // Other stands 5 blocks from the mob yet gets no bar, so the bar goes to the owner only.
        ServerBossEvent bar = only(owner);
        assertEquals("Vorg the Zombie  [Lv 5 Commander]", bar.getName().getString());
        assertEquals(BossBarColor.YELLOW, bar.getColor());
        assertTrue(bar.isVisible());
        assertEquals(List.of(owner), List.copyOf(bar.getPlayers()));
        assertTrue(other.bossEvents().isEmpty());
        // Progress is health over max health: 5 of a plain zombie's 20 gives 0.25 one tick later.
        assertEquals(1f, bar.getProgress());
        m.setHealth(5);
        TestHost.tick(1);
        assertEquals(0.25f, bar.getProgress(), 1e-6);
    }

    @Test
    void colourAndRankFollowLevel() {
        ServerPlayer owner = TestHost.join("Climber", false, 0, 0);
        NemesisData d = TestHost.record(owner, "Ash", 1, NemesisStatus.ACTIVE);
        mob(owner, d, 10);
        ServerBossEvent bar = only(owner);
        // Rows are {level, colour, rank}. Colour is white through 3, yellow at 4 to 6, purple at 7
        // to 9 and red at 10. Rank runs Lieutenant at 1, Captain at 3 and 4, Commander at 6,
        // Warlord at 7 and 9, and Overlord at 10.
        Object[][] cases = {{1, BossBarColor.WHITE, "Lieutenant"}, {3, BossBarColor.WHITE, "Captain"},
                {4, BossBarColor.YELLOW, "Captain"}, {6, BossBarColor.YELLOW, "Commander"},
                {7, BossBarColor.PURPLE, "Warlord"}, {9, BossBarColor.PURPLE, "Warlord"},
                {10, BossBarColor.RED, "Overlord"}};
        for (Object[] c : cases) {
            // Changing only the record and ticking once must update the same bar object in place.
            d.setLevel((int) c[0]);
            TestHost.tick(1);
            assertEquals(c[1], bar.getColor());
            assertEquals("Ash the Zombie  [Lv " + c[0] + " " + c[2] + "]", bar.getName().getString());
        }
    }

    @Test
    void barFollowsDistanceLevelAndLife() {
        ServerPlayer owner = TestHost.join("Roamer", false, 0, 0);
        // Kell is 48 blocks out: the bar shows from x 0 and is gone from x -1, so the cut-off lies
        // between 48 and 49 blocks.
        Zombie kell = mob(owner, TestHost.record(owner, "Kell", 2, NemesisStatus.ACTIVE), 48);
        ServerBossEvent kb = only(owner);
        moveTo(owner, owner.serverLevel(), -1);
        TestHost.tick(1);
        assertTrue(owner.bossEvents().isEmpty());
        assertTrue(kb.getPlayers().isEmpty());
        assertFalse(kb.isVisible());
        // In the Nether at the same x the bar stays hidden, so another dimension hides it even at
        // equal coordinates.
        moveTo(owner, TestHost.server.getLevel(Level.NETHER), 48);
        TestHost.tick(1);
        assertTrue(owner.bossEvents().isEmpty());
        moveTo(owner, TestHost.server.overworld(), 0);
        TestHost.tick(1);
        // Back at the origin the same kb object returns, so a hidden bar is kept and shown again.
        assertEquals(kb, only(owner));
        assertTrue(kb.isVisible());

        Zombie rusk = mob(owner, TestHost.record(owner, "Rusk", 3, NemesisStatus.ACTIVE), -10);
        assertEquals(2, owner.bossEvents().size());
        // 100 damage kills Kell. One tick later his bar has lost the owner and only Rusk's
        // remains, and discarding Rusk then clears that one too.
        kell.hurt(new DamageSource(DamageTypes.GENERIC), 100);
        TestHost.tick(1);
        assertTrue(kb.getPlayers().isEmpty());
        ServerBossEvent rb = only(owner);
        rusk.discard();
        TestHost.tick(1);
        assertTrue(rb.getPlayers().isEmpty());
        assertTrue(owner.bossEvents().isEmpty());
    }
}
