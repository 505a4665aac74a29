/*
 * Runs the /nemesis commands from players, operators and the console, capturing each command's
 * replies by slicing the sender's received messages around the call. The tests expect list to sort
 * by level and describe known traits. remove must match a case-insensitive substring of the full
 * name and discard tracked mobs in any dimension. clear and reset must empty armies and the client
 * cache, and reset must echo to other operators. Refusals must come back in red.
 */
package com.mivavex.nemesis;

import static com.mivavex.nemesis.TestHost.army;
import static com.mivavex.nemesis.TestHost.join;
import static com.mivavex.nemesis.TestHost.record;
import static com.mivavex.nemesis.components.NemesisData.NemesisStatus.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.util.NemesisTracker;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private static MinecraftServer server;

    @BeforeAll
    static void load() {
        server = TestHost.start(Dist.CLIENT);
    }

    @Test
    void operatorListsRemovesAndClearsOwnArmy() {
        ServerPlayer sam = join("Sam", true, 0.5, 0.5);
        NemesisData gorbag = record(sam, "Gorbag", 3, RETREATED);
        NemesisData ugorz = record(sam, "Ugorz", 7, ACTIVE);
        NemesisData snaga = record(sam, "Snaga", 5, CHEATED_DEATH);
        gorbag.getTraits().addAll(List.of("VENOMOUS", "SWIFT"));
        ugorz.getTraits().add("INFERNAL");
        snaga.getTraits().add("BOGUS");
        // Each mob is tracked against its record. Ugorz's mob lives in the Nether, so removal must
        // reach other levels.
        Zombie gorbagMob = mob(gorbag, server.overworld());
        Zombie ugorzMob = mob(ugorz, server.getLevel(Level.NETHER));
        Zombie snagaMob = mob(snaga, server.overworld());

        // The list is sorted by level from high to low. Snaga's BOGUS trait prints no Abilities
        // line.
        assertEquals(List.of("Your Nemesis Army (3):",
                " - Ugorz the Zombie [Lv 7, ACTIVE]", "     Abilities: Sets you ablaze; immune to fire",
                " - Snaga the Zombie [Lv 5, CHEATED_DEATH]",
                " - Gorbag the Zombie [Lv 3, RETREATED]", "     Abilities: Poisons you on hit, Permanently faster"),
                run(sam, "/nemesis list"));

        // "gor" hits Gorbag and the middle of Ugorz, so matching is by substring, not prefix. Both
        // their tracked mobs are discarded while Snaga's stays.
        assertEquals(List.of("Removed 2 nemesis(es)."), run(sam, "/nemesis remove gor"));
        assertEquals(Set.of(snaga.getUuid()), army(sam).keySet());
        assertTrue(gorbagMob.isRemoved() && ugorzMob.isRemoved() && !snagaMob.isRemoved());
        assertEquals(Set.of(snaga.getUuid()), ClientArmyCache.get().keySet());

        assertEquals(List.of("Cleared your nemesis army (1 removed)."), run(sam, "/nemesis clear"));
        assertTrue(army(sam).isEmpty() && snagaMob.isRemoved() && ClientArmyCache.get().isEmpty());
        assertEquals(List.of("Your nemesis army is empty."), run(sam, "/nemesis list"));
    }

    @Test
    void operatorListsAndResetsOtherPlayers() {
        ServerPlayer admin = join("Admin", true, 0.5, 0.5);
        ServerPlayer watcher = join("Watcher", true, 0.5, 0.5);
        ServerPlayer alex = join("Alex", false, 0.5, 0.5);
        ServerPlayer bob = join("Bob", false, 0.5, 0.5);
        ServerPlayer carl = join("Carl", false, 0.5, 0.5);
        record(alex, "Azog", 2, DEAD);
        record(alex, "Bolg", 4, ACTIVE);
        record(bob, "Lurtz", 1, ACTIVE);
        record(carl, "Grishnakh", 6, RETREATED);
        server.getPlayerList().remove(carl);

        assertEquals(List.of("Alex's Nemesis Army (2):", " - Bolg the Zombie [Lv 4, ACTIVE]",
                " - Azog the Zombie [Lv 2, DEAD]"), run(admin, "/nemesis list alex"));

        // Syncing Alex first fills the client cache, so the reset can be seen emptying it.
        NemesisNetworking.sync(alex);
        assertEquals(List.of("Cleared Alex's nemesis army (2 removed)."), run(admin, "/nemesis reset Alex"));
        assertTrue(army(alex).isEmpty() && ClientArmyCache.get().isEmpty());
        // Another online operator receives the feedback in brackets, prefixed with the sender's
        // name.
        assertEquals("[Admin: Cleared Alex's nemesis army (2 removed).]", last(watcher));

        // Earlier tests' players share this server, so the expected totals are taken from everyone
        // online before reset all. Carl was removed, so he keeps his one record.
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        int total = online.stream().mapToInt(p -> army(p).size()).sum();
        long players = online.stream().filter(p -> !army(p).isEmpty()).count();
        String done = "Cleared all nemesis armies: " + total + " removed across " + players + " online player(s).";
        assertEquals(List.of(done,
                "Note: only online players were affected. Use /nemesis reset <player> on each once they're online."),
                run(admin, "/nemesis reset all"));
        assertEquals("[Admin: " + done + "]", last(watcher));
        online.forEach(p -> assertTrue(army(p).isEmpty()));
        assertEquals(1, army(carl).size());
    }

    @Test
    void refusesWithoutPermissionPlayerOrMatch() {
        ServerPlayer pleb = join("Pleb", false, 0.5, 0.5);
        ServerPlayer ops = join("Ops", true, 0.5, 0.5);
        record(pleb, "Shagrat", 3, ACTIVE);
        record(ops, "Gothmog", 8, ACTIVE);

        CommandSourceStack console = server.createCommandSourceStack();
        for (String cmd : List.of("/nemesis list", "/nemesis clear")) {
            // At permission 1 the command is unknown. The console has no player, so the forms that
            // need one fail.
            fails(src(pleb, 1), cmd, "Unknown or incomplete command");
            fails(console, cmd, "A player is required to run this command here");
        }
        fails(console, "/nemesis list Nobody", "No player was found");
        // Permission 2 is enough to list another player's army.
        assertEquals("Pleb's Nemesis Army (1):", run(src(pleb, 2), "/nemesis list Pleb").get(0));

        // The reply echoes the search lowercased, and neither army changes.
        assertEquals(List.of("No nemesis matched \"gor\"."), run(ops, "/nemesis remove GOR"));
        assertTrue(army(ops).size() == 1 && army(pleb).size() == 1);
        // The words after remove join with spaces and match "Gothmog the Zombie"
        // case-insensitively.
        assertEquals(List.of("Removed 1 nemesis(es)."), run(ops, "/nemesis remove gothmog THE z"));
        assertTrue(army(ops).isEmpty());
    }

    private static Zombie mob(NemesisData data, ServerLevel level) {
        Zombie zombie = TestHost.spawn(level, EntityType.ZOMBIE, 5.5, 5.5);
        // Only the tracker links mob and record here, stamped with the current tick.
        NemesisTracker.track(data.getUuid(), zombie.getUUID(), server.getTickCount());
        return zombie;
    }

    private static CommandSourceStack src(ServerPlayer p, int level) {
        return new CommandSourceStack(p, level, p.getGameProfile().getName(), server, p);
    }

    private static List<Component> sink(CommandSourceStack src) {
        // A player sender's replies are read from that player's messages, the console's from the
        // server's.
        return src.getPlayer() != null ? src.getPlayer().receivedMessages() : server.receivedMessages();
    }

    private static List<String> run(ServerPlayer p, String cmd) {
        return run(p.createCommandSourceStack(), cmd);
    }

    private static List<String> run(CommandSourceStack src, String cmd) {
        // Only lines added by this command are returned.
        int from = sink(src).size();
        server.getCommands().performPrefixedCommand(src, cmd);
        return sink(src).subList(from, sink(src).size()).stream().map(Component::getString).toList();
    }

    private static String last(ServerPlayer p) {
        return TestHost.chat(p).get(p.receivedMessages().size() - 1);
    }

    private static void fails(CommandSourceStack src, String cmd, String error) {
        assertEquals(List.of(error), run(src, cmd));
        Component line = sink(src).get(sink(src).size() - 1);
        // Error lines must carry red formatting.
        assertTrue(((MutableComponent) line).getStyle().contains(ChatFormatting.RED));
    }
}
