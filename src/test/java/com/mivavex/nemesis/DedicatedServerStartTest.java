/*
 * Starts a dedicated-server host with no client and checks that the nemesis command is registered.
 * A zombie then kills an operator repeatedly until the zombie leaves the world, within 200 ticks.
 * Afterwards the army must hold exactly one record and chat must announce a promotion to
 * Lieutenant at level 1.
 */
package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.api.distmarker.Dist;

class DedicatedServerStartTest {
    @Test
    void dedicatedServerStartsWithoutClientAndPromotes() {
        MinecraftServer server = TestHost.start(Dist.DEDICATED_SERVER);
        assertNull(Minecraft.getInstance());
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("nemesis"));

        ServerPlayer player = TestHost.join("Steve", true, 0.5, 0.5);
        Zombie zombie = TestHost.spawn(server.overworld(), EntityType.ZOMBIE, 2.5, 0.5);
        for (int i = 0; i < 200 && !zombie.isRemoved(); i++) {
            // The previous hit leaves the player dead, so respawn before the next hit.
            if (player.isDeadOrDying()) player = server.getPlayerList().respawn(player, false);
            player.hurt(new DamageSource(DamageTypes.MOB_ATTACK, zombie), 20f);
            TestHost.tick(1);
        }
        assertEquals(1, TestHost.army(player).size());
        assertTrue(TestHost.chat(player).stream().anyMatch(l -> l.endsWith("has been promoted to Lieutenant (Level 1)!")));
    }
}
