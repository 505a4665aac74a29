package com.mivavex.nemesis;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.neoforge.NemesisSystemNeoForge;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Plays the host in tests: loads the mod as NeoForge does (once per JVM), starts the server, makes players and mobs. */
public final class TestHost {
    /**
     * Entity type id given to every record made by record.
     */
    public static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("zombie");
    public static final int GROUND = MinecraftServer.GROUND_HEIGHT;

    /**
     * Only set when started on the client side; null on a dedicated server.
     */
    public static Minecraft client;
    public static MinecraftServer server;

    private TestHost() {}

    /** Picks the side, constructs the @Mod class with a real mod bus, fires the registry event, starts the server. */
    public static MinecraftServer start(Dist dist) {
        // The side is set before the mod class is built and before the server is created.
        FMLEnvironment.dist = dist;
        if (dist == Dist.CLIENT) client = new Minecraft();
        IEventBus modBus = BusBuilder.builder().build();
        new NemesisSystemNeoForge(modBus);
        // Only attachment types get a register event here. The tests expect the army attachment to
        // resolve to the registered entry after it.
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
        // The flag is true for every side except CLIENT.
        server = new MinecraftServer(dist != Dist.CLIENT);
        return server;
    }

    /** A player joins the overworld, standing on the ground at (x, z); an operator when op. */
    public static ServerPlayer join(String name, boolean op, double x, double z) {
        // A random UUID each time, so two joins under one name are different players until one
        // loads the other's save.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, GROUND, z);
        server.getPlayerList().placeNewPlayer(player);
        if (op) server.getPlayerList().op(player.getGameProfile());
        return player;
    }

    /** A mob of the type, added to the level on the ground at (x, z). */
    public static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.setPos(x, GROUND, z);
        level.addFreshEntity(mob);
        return mob;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /**
     * The live map: records put into it join the player's army, which record relies on.
     */
    public static Map<UUID, NemesisData> army(ServerPlayer player) {
        return NemesisPlatform.storage().army(player);
    }

    /** A zombie record of that level and status, put into the player's army. */
    public static NemesisData record(ServerPlayer player, String firstName, int level, NemesisData.NemesisStatus status) {
        NemesisData data = new NemesisData(UUID.randomUUID(), firstName, "the Zombie", ZOMBIE, level);
        data.setStatus(status);
        army(player).put(data.getUuid(), data);
        return data;
    }

    /** The plain text of every line the player has seen. */
    public static List<String> chat(ServerPlayer player) {
        // Plain text with styling dropped, one entry per message in the order received.
        return player.receivedMessages().stream().map(Component::getString).toList();
    }
}
