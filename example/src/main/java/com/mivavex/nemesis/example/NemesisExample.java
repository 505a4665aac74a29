package com.mivavex.nemesis.example;

import com.mivavex.nemesis.neoforge.NemesisSystemNeoForge;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.ParentComponent;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Plays the host: a client with its integrated server loads the mod, and a zombie kills the player until promoted. */
public final class NemesisExample {

    /**
     * The order matters: the side is set first, then the client, then the mod, and only then the
     * registry event. The mod can only hear an event posted on modBus after its constructor has
     * subscribed to that bus.
     */
    public static void main(String[] args) {
        // What NeoForge does: pick the side, construct the @Mod class with its bus, fire the registries.
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft client = new Minecraft();
        IEventBus modBus = BusBuilder.builder().build();
        new NemesisSystemNeoForge(modBus);
        // Posting this before the mod is constructed would reach no listener.
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));

        MinecraftServer server = new MinecraftServer(false);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Alex"));
        player.setPos(0.5, MinecraftServer.GROUND_HEIGHT, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        // Only an operator can run /nemesis list. Without op the command is hidden and fails with
        // "Unknown or incomplete command".
        server.getPlayerList().op(player.getGameProfile());

        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(2.5, MinecraftServer.GROUND_HEIGHT, 0.5);
        level.addFreshEntity(zombie);

        // The zombie kills the player, who respawns, until the mod promotes it and takes it out of the world.
        for (int death = 1; !zombie.isRemoved() && death <= 100; death++) {
            // Every hit is 20 damage. The loop stops at 100 deaths, so it still ends if the zombie
            // is never removed.
            player.hurt(new DamageSource(DamageTypes.MOB_ATTACK, zombie), 20f);
            System.out.println("Death " + death + ": Alex was slain by a zombie.");
            printChat(player);
            // respawn returns a new player object. Later calls must use that object and not the
            // dead one.
            player = server.getPlayerList().respawn(player, false);
            server.tickServer();
        }

        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/nemesis list");
        printChat(player);

        // Press H and let the client tick: the army screen opens.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(72));
        client.tick();
        System.out.println("Army screen:");
        // This cast assumes the key press opened an owo model screen.
        printLabels(((BaseUIModelScreen<?>) client.screen).rootComponent());
    }

    private static void printChat(ServerPlayer player) {
        player.receivedMessages().forEach(line -> System.out.println("  [chat] " + line.getString()));
    }

    private static void printLabels(Component component) {
        if (component instanceof LabelComponent label) System.out.println("  " + label.text().getString());
        if (component instanceof ParentComponent parent) parent.children().forEach(NemesisExample::printLabels);
    }
}
