/*
 * Covers a mob that kills a player becoming a nemesis. The tests check the mod's registrations,
 * the first promotion, extra levels from the victim's gear and from a repeat kill, a mob type that
 * never promotes, and the cap on living members. killUntilRemoved delivers the blows, respawning
 * the player and ticking the server once per blow until the mob leaves the level. Each test puts
 * its player at its own x (0.5, 100.5, 200.5, 300.5), apart from the others.
 */
package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.components.NemesisData.NemesisStatus;
import com.mivavex.nemesis.neoforge.LinkAttachment;
import com.mivavex.nemesis.neoforge.NemesisAttachments;
import com.mivavex.nemesis.neoforge.NeoForgeStorage;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class StartPromotionTest {
    @BeforeAll
    static void start() {
        // Started as the client side so the first test has client options in which to look up the
        // key mapping.
        TestHost.start(Dist.CLIENT);
    }

    /** The mob kills the player (respawned after each death, re-geared when geared) until it leaves the level or the cap is hit. */
    private static ServerPlayer killUntilRemoved(ServerPlayer player, Mob mob, boolean geared, int cap) {
        // A promoted mob is discarded from the level, which ends the loop; cap bounds the loop
        // when that never happens.
        for (int i = 0; i < cap && !mob.isRemoved(); i++) {
            // respawn returns a new player object, so the reference is replaced and the latest one
            // is returned. Callers must keep using the returned player.
            if (player.isDeadOrDying()) player = TestHost.server.getPlayerList().respawn(player, false);
            if (geared) {
                player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
                player.experienceLevel = 30;
            }
            // Each blow must start from full health, so a blow that left the player alive fails
            // here on the next pass while the mob remains.
            assertEquals(20f, player.getHealth());
            player.hurt(new DamageSource(DamageTypes.MOB_ATTACK, mob), 20f);
            // One tick runs after each blow, before the loop checks isRemoved again.
            TestHost.tick(1);
        }
        return player;
    }

    private static Zombie zombie(double x) {
        return TestHost.spawn(TestHost.server.overworld(), EntityType.ZOMBIE, x, 0.5);
    }

    private static NemesisData only(Map<UUID, NemesisData> army) {
        assertEquals(1, army.size());
        return army.values().iterator().next();
    }

    @Test
    void startThenZombieKillingPlayerIsPromoted() {
        // The army attachment must be registered under nemesis_system:army and copy onto a
        // respawned player. The link attachment, the NeoForge storage, the nemesis command and the
        // army key mapping must also be in place.
        assertSame(NemesisAttachments.ARMY.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(
                ResourceLocation.fromNamespaceAndPath("nemesis_system", "army")));
        assertTrue(NemesisAttachments.ARMY.get().copiesOnDeath());
        assertNotNull(NemesisAttachments.LINK.get());
        assertInstanceOf(NeoForgeStorage.class, NemesisPlatform.storage());
        assertNotNull(TestHost.server.getCommands().getDispatcher().getRoot().getChild("nemesis"));
        assertTrue(Arrays.stream(TestHost.client.options.keyMappings).anyMatch(k ->
                k.getName().equals("key.nemesis_system.open_army")
                        && k.getKey().equals(InputConstants.Type.KEYSYM.getOrCreate(72))));

        ServerPlayer player = TestHost.join("Alex", true, 0.5, 0.5);
        Zombie zombie = zombie(2.5);
        player = killUntilRemoved(player, zombie, false, 200);

        // The zombie is expected to be discarded, not killed, once it is promoted.
        assertEquals(Entity.RemovalReason.DISCARDED, zombie.getRemovalReason());
        NemesisData d = only(TestHost.army(player));
        assertEquals(d.getFirstName() + " the Zombie", d.getName());
        assertEquals(TestHost.ZOMBIE, d.getEntityTypeId());
        assertEquals(1, d.getLevel());
        assertEquals(NemesisStatus.RETREATED, d.getStatus());
        assertEquals(1, d.getKilledPlayerCount());
        assertFalse(d.getTraits().isEmpty());
        // The discarded zombie still holds its link, naming the new record and the current
        // player's id.
        LinkAttachment link = zombie.getData(NemesisAttachments.LINK.get());
        assertEquals(d.getUuid(), link.nemesisId);
        assertEquals(player.getUUID(), link.owner);
        assertTrue(TestHost.chat(player).contains(d.getName() + " has been promoted to Lieutenant (Level 1)!"));
        // Equal NBT shows that the client cache mirrors the server's record.
        assertEquals(d.toNbt(), only(ClientArmyCache.get()).toNbt());
    }

    @Test
    void mobThatIsNotHostileNeverPromotes() {
        ServerPlayer player = TestHost.join("Nonhostile", true, 100.5, 0.5);
        Mob horse = TestHost.spawn(TestHost.server.overworld(), EntityType.ZOMBIE_HORSE, 102.5, 0.5);
        // Even with the player geared and 100 blows, a zombie horse must stay in the level and the
        // army must stay empty.
        player = killUntilRemoved(player, horse, true, 100);
        assertFalse(horse.isRemoved());
        assertTrue(TestHost.army(player).isEmpty());
    }

    @Test
    void humiliationBonusAndRepeatKillRaiseTheLevel() {
        ServerPlayer player = TestHost.join("Geared", true, 200.5, 0.5);
        // A diamond chestplate and 30 experience levels on the victim make the new record level 4,
        // ranked Captain, on its first kill.
        player = killUntilRemoved(player, zombie(202.5), true, 200);
        NemesisData d = only(TestHost.army(player));
        assertEquals(4, d.getLevel());
        assertEquals("Captain", d.getRankTitle());

        // Set ACTIVE again and linked to a fresh zombie, the record's next kill is a repeat. It
        // keeps the same id, goes from level 4 to 5 and from 1 kill to 2, and sends a Commander
        // promotion message.
        d.setStatus(NemesisStatus.ACTIVE);
        Zombie linked = zombie(203.5);
        NemesisPlatform.storage().setLink(linked, d.getUuid(), player.getUUID());
        player = killUntilRemoved(player, linked, false, 200);
        NemesisData raised = only(TestHost.army(player));
        assertEquals(d.getUuid(), raised.getUuid());
        assertEquals(5, raised.getLevel());
        assertEquals(2, raised.getKilledPlayerCount());
        assertEquals(NemesisStatus.RETREATED, raised.getStatus());
        assertTrue(TestHost.chat(player).contains(raised.getName() + " has been promoted to Commander (Level 5)!"));
    }

    @Test
    void promotionIntoTenLivingMembersEvictsTheLowest() {
        ServerPlayer player = TestHost.join("Full", true, 300.5, 0.5);
        NemesisData dead = TestHost.record(player, "Dead", 1, NemesisStatus.DEAD);
        // One DEAD record at level 1 and nine living ones at levels 2 to 10.
        for (int level = 2; level <= 10; level++) TestHost.record(player, "L" + level, level, NemesisStatus.RETREATED);

        Zombie first = zombie(302.5);
        // The first promotion brings living members to ten and the army to eleven. The new
        // record's id is the zombie's own UUID.
        player = killUntilRemoved(player, first, false, 200);
        Map<UUID, NemesisData> army = TestHost.army(player);
        assertEquals(11, army.size());
        assertTrue(army.containsKey(first.getUUID()));

        Zombie second = zombie(303.5);
        // A second promotion would make eleven living members, so the lowest living member is
        // evicted. That is the first newcomer at level 1, rather than the DEAD record, L2 or the
        // newest record.
        player = killUntilRemoved(player, second, false, 200);
        army = TestHost.army(player);
        assertEquals(11, army.size());
        assertFalse(army.containsKey(first.getUUID()));
        assertTrue(army.containsKey(second.getUUID()));
        assertTrue(army.containsKey(dead.getUuid()));
        assertTrue(army.values().stream().anyMatch(n -> n.getFirstName().equals("L2")));

        // A repeat kill by the lowest living member adds no one, so no one is evicted.
        Zombie again = zombie(304.5);
        NemesisPlatform.storage().setLink(again, second.getUUID(), player.getUUID());
        player = killUntilRemoved(player, again, false, 200);
        army = TestHost.army(player);
        assertEquals(11, army.size());
        // second goes from level 1 to 2 while the army size stays at 11.
        assertEquals(2, army.get(second.getUUID()).getLevel());
        assertTrue(army.values().stream().anyMatch(n -> n.getFirstName().equals("L3")));
    }
}
