/*
 * Checks how a linked nemesis zombie fights: trait effects on whoever it hits, which players it
 * may hit, when a wounded one escapes, how it cheats death, and what its traits leave behind when
 * it dies. Each test makes a record with active, spawns and links a mob with nemesis, and deals
 * damage through hit. It then reads the record's status, the tracker, the client cache and chat.
 * The server and overworld are started once and shared by all tests.
 */
package com.mivavex.nemesis;

import static com.mivavex.nemesis.components.NemesisData.NemesisStatus.*;
import static com.mivavex.nemesis.trait.NemesisTrait.*;
import static net.minecraft.world.damagesource.DamageTypes.*;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.trait.NemesisTrait;
import com.mivavex.nemesis.util.NemesisTracker;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EncounterTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void load() {
        server = TestHost.start(Dist.CLIENT);
        level = server.overworld();
    }

    private static ServerPlayer join(String name) {
        return TestHost.join(name, false, 0.5, 0.5);
    }

    /**
     * Returns a level-1 ACTIVE record named Gor in the owner's army, with each trait stored by its
     * enum name.
     */
    private static NemesisData active(ServerPlayer owner, NemesisTrait... traits) {
        NemesisData data = TestHost.record(owner, "Gor", 1, ACTIVE);
        for (NemesisTrait t : traits) data.getTraits().add(t.name());
        return data;
    }

    /**
     * Spawns a zombie three blocks east of the owner, links it to the record and owner, and
     * registers it in the tracker at the current server tick.
     */
    private static Zombie nemesis(ServerPlayer owner, NemesisData data) {
        Zombie mob = TestHost.spawn(level, EntityType.ZOMBIE, owner.getX() + 3, 0.5);
        NemesisPlatform.storage().setLink(mob, data.getUuid(), owner.getUUID());
        NemesisTracker.track(data.getUuid(), mob.getUUID(), server.getTickCount());
        return mob;
    }

    /**
     * The result is hurt's own, so false means the hit was refused.
     */
    private static boolean hit(Entity by, LivingEntity victim, DamageType type, float amount) {
        return victim.hurt(new DamageSource(type, by), amount);
    }

    private static String last(ServerPlayer player) {
        List<String> chat = TestHost.chat(player);
        return chat.get(chat.size() - 1);
    }

    /**
     * Cheating death is random, so this tries up to 100 fresh records, each struck for 20, a
     * zombie's full health. Any try that ends DEAD must announce the true defeat. It returns the
     * first record that cheated death.
     */
    private static NemesisData cheated(ServerPlayer killer, DamageType type) {
        for (int i = 0; i < 100; i++) {
            NemesisData data = active(killer);
            assertTrue(hit(killer, nemesis(killer, data), type, 20));
            if (data.getStatus() == CHEATED_DEATH) return data;
            assertEquals(DEAD, data.getStatus());
            assertEquals("Gor the Zombie has been truly defeated.", last(killer));
        }
        return fail("never cheated death");
    }

    @Test
    void nemesisHitsItsTargetWithTraitsThenFallsToIt() {
        ServerPlayer alex = join("Alex");
        NemesisData data = active(alex, VENOMOUS, FROSTBORN, INFERNAL, WITHERING, HEXER, VAMPIRIC);
        Zombie mob = nemesis(alex, data);
        mob.setHealth(10);
        assertTrue(hit(mob, alex, MOB_ATTACK, 5));
        MobEffectInstance poison = alex.getEffect(POISON);
        assertEquals(List.of(1, 100), List.of(poison.getAmplifier(), poison.getDuration()));
        for (var e : List.of(MOVEMENT_SLOWDOWN, DIG_SLOWDOWN, WITHER, BLINDNESS, WEAKNESS)) assertTrue(alex.hasEffect(e));
        assertEquals(80, alex.getRemainingFireTicks());
        // The mob hit at 10 health must end at 11.5: it regains 1.5, which is 30% of the 5 damage
        // it dealt.
        assertEquals(11.5f, mob.getHealth(), 1e-4);

        assertTrue(hit(alex, mob, PLAYER_ATTACK, 20));
        assertNull(NemesisTracker.getEntity(data.getUuid()));
        // Either outcome is random, but the tracker must drop the entity and the client cache must
        // show the same status.
        assertTrue(data.getStatus() == DEAD || data.getStatus() == CHEATED_DEATH);
        assertEquals(data.getStatus(), ClientArmyCache.get().get(data.getUuid()).getStatus());
    }

    @Test
    void bystanderIsSparedOnlyWhileAnotherPlayerIsTheTarget() {
        ServerPlayer ann = join("Ann"), bob = join("Bob");
        NemesisData data = active(ann, VENOMOUS);
        Zombie mob = nemesis(ann, data);
        assertTrue(hit(mob, bob, MOB_ATTACK, 2));
        data.setTargetPlayerUuid(ann.getUUID());
        // With Ann as the record's target player, Bob's hit is refused and his health stays at 18.
        // Once Bob is the mob's own attack target, the hit lands again: 18 - 4 = 14.
        assertFalse(hit(mob, bob, MOB_ATTACK, 4));
        assertEquals(18, bob.getHealth());
        assertTrue(hit(mob, ann, MOB_ATTACK, 4));
        mob.setTarget(bob);
        assertTrue(hit(mob, bob, MOB_ATTACK, 4));
        assertEquals(14, bob.getHealth());
    }

    @Test
    void escapesOnlyWhenLeftAliveAtFifteenPercentOrLess() {
        ServerPlayer cid = join("Cid");
        // 16.8 of 20 leaves 3.2, or 16%, so none of the twenty tries may escape.
        for (int i = 0; i < 20; i++) {
            Zombie mob = nemesis(cid, active(cid));
            assertTrue(hit(cid, mob, PLAYER_ATTACK, 16.8f), "16% left: no escape");
            assertTrue(hit(cid, mob, PLAYER_ATTACK, mob.getHealth()), "killing blow: no escape");
        }
        NemesisData data = null;
        Zombie mob = null;
        // 17 of 20 leaves 3, exactly 15%. Escape is random, so up to 50 fresh records are hit
        // until one leaves ACTIVE, and that one must be RETREATED.
        for (int i = 0; i < 50 && (data == null || data.getStatus() == ACTIVE); i++) {
            data = active(cid);
            data.setTargetPlayerUuid(cid.getUUID());
            hit(cid, mob = nemesis(cid, data), PLAYER_ATTACK, 17);
        }
        assertEquals(RETREATED, data.getStatus());
        // The escaped mob is expected at full health, out of the level and the tracker, with its
        // last words in chat under its own name.
        assertEquals(20, mob.getHealth());
        assertNull(level.getEntity(mob.getUUID()));
        assertNull(NemesisTracker.getEntity(data.getUuid()));
        assertTrue(last(cid).startsWith("<Gor the Zombie> "), last(cid));
        assertEquals(RETREATED, ClientArmyCache.get().get(data.getUuid()).getStatus());
    }

    @Test
    void cheatsDeathOnceWithResistanceScarAndTraitFromTheBlow() {
        ServerPlayer dee = join("Dee");
        // Each case is a damage type, the expected resistance (null for none), a title and the
        // gained trait. Lava and a plain player attack both give the Undying and UNBROKEN, but
        // only lava adds a resistance.
        Object[][] cases = {
            {IN_FIRE, "fire", "the Burned", INFERNAL}, {LAVA, "fire", "the Undying", UNBROKEN},
            {ARROW, "projectile", "the Eyeless", HEXER}, {MAGIC, "magic", "the Blighted", VENOMOUS},
            {EXPLOSION, "explosion", "the Shattered", VOLATILE}, {FALL, "fall", "the Broken", JUGGERNAUT},
            {DROWN, "drown", "the Drowned", FROSTBORN}, {PLAYER_ATTACK, null, "the Undying", UNBROKEN}};
        NemesisData data = null;
        for (Object[] c : cases) {
            data = cheated(dee, (DamageType) c[0]);
            String name = "Gor " + c[2];
            assertEquals(name, data.getName(), c[0].toString());
            assertEquals(2, data.getLevel());
            assertEquals(c[1] == null ? List.of() : List.of(c[1]), data.getResistances(), name);
            assertEquals(List.of(((NemesisTrait) c[3]).name()), data.getTraits(), name);
            assertEquals(dee.getUUID(), data.getTargetPlayerUuid());
            assertTrue(last(dee).startsWith("<" + name + "> "), last(dee));
        }
        // data now holds the last case, Gor the Undying. Set ACTIVE and hit thirty times, it must
        // die each time, so it cheats death only once.
        for (int i = 0; i < 30; i++) {
            data.setStatus(ACTIVE);
            hit(dee, nemesis(dee, data), PLAYER_ATTACK, 20);
            assertEquals(DEAD, data.getStatus());
            assertEquals("Gor the Undying has been truly defeated.", last(dee));
        }
    }

    @Test
    void volatileExplodesAndPlaguebearerLeavesPoisonCloud() {
        // The plain zombie at 106.5 stands three blocks past the nemesis at 103.5, away from the
        // origin where the other tests place their players.
        ServerPlayer fay = TestHost.join("Fay", false, 100.5, 0.5);
        Zombie mob = nemesis(fay, active(fay, VOLATILE, PLAGUEBEARER));
        Zombie near = TestHost.spawn(level, EntityType.ZOMBIE, 106.5, 0.5);
        hit(fay, mob, PLAYER_ATTACK, 20);
        // The 20-point blow must hurt the plain zombie and leave a poison cloud of radius 3,
        // lasting 200 ticks, inside the nemesis's bounding box.
        assertTrue(near.getHealth() < 20);
        AreaEffectCloud cloud = level.getEntitiesOfClass(AreaEffectCloud.class, mob.getBoundingBox(), e -> true).get(0);
        assertEquals(List.of(3.0f, 200), List.of(cloud.getRadius(), cloud.getDuration()));
        assertEquals(POISON, cloud.getPotionContents().customEffects().get(0).getEffect());
    }
}
