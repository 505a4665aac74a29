/*
 * Registers an operator-only /nemesis command tree whose subcommands list, remove by name or wipe
 * the nemesis records kept per player in the platform storage's army map. Listing only reads that
 * map. Every removal path first despawns the tracked live mob, searching all dimensions, and
 * untracks it. It then removes entries directly from the map returned by storage, with no separate
 * write-back call, and syncs the owner's client.
 */
package com.mivavex.nemesis.handler;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.trait.NemesisTrait;
import com.mivavex.nemesis.util.NemesisTracker;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Commands for managing your nemesis army. Requires op level 2. */
public class NemesisCommands {

    /**
     * The permission check sits on the root literal, so every subcommand needs level 2. "list"
     * alone targets the sender and "list <player>" targets another player. "remove" takes a greedy
     * string, so a name containing spaces is captured whole. "reset" has a literal "all" branch
     * beside a player-argument branch.
     */
    public static void register() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) ->
                dispatcher.register(Commands.literal("nemesis")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.literal("list")
                                .executes(NemesisCommands::listSelf)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(NemesisCommands::listOther)))
                        .then(Commands.literal("clear")
                                .executes(NemesisCommands::clearSelf))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(NemesisCommands::removeByName)))
                        .then(Commands.literal("reset")
                                .then(Commands.literal("all")
                                        .executes(NemesisCommands::resetAll))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(NemesisCommands::resetOther)))
                )
        );
    }

    /**
     * This is the single access point to an owner's army, keyed by nemesis UUID; callers below
     * both read the returned map and remove entries from it.
     */
    private static Map<UUID, NemesisData> army(ServerPlayer player) {
        return NemesisPlatform.storage().army(player);
    }

    /**
     * getPlayerOrException throws a CommandSyntaxException when the source is not a player, such
     * as the server console, so self-targeted subcommands fail for non-players.
     */
    private static int listSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        sendList(ctx.getSource(), player, "Your");
        return 1;
    }

    private static int listOther(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        sendList(ctx.getSource(), target, target.getGameProfile().getName() + "'s");
        return 1;
    }

    /**
     * The possessive string prefixes every line, for example "Your" or the target's profile name
     * followed by "'s".
     */
    private static void sendList(CommandSourceStack source, ServerPlayer owner, String possessive) {
        Map<UUID, NemesisData> army = army(owner);
        if (army.isEmpty()) {
            source.sendSuccess(() -> Component.literal(possessive + " nemesis army is empty.")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        // The values are copied before sorting so that the stored map is left untouched. Comparing
        // b against a gives descending level, so levels 3, 7, 5 are listed as 7, 5, 3, and because
        // List.sort is stable, equal levels keep the map's iteration order.
        List<NemesisData> sorted = new ArrayList<>(army.values());
        sorted.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));

        // Passing false to sendSuccess means the message goes only to the sender and is not echoed
        // to other operators.
        source.sendSuccess(() -> Component.literal(possessive + " Nemesis Army (" + sorted.size() + "):")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
        for (NemesisData data : sorted) {
            source.sendSuccess(() -> Component.literal(" - " + data.getName()
                    + " [Lv " + data.getLevel() + ", " + data.getStatus().name() + "]")
                    .withStyle(ChatFormatting.GOLD), false);
            if (!data.getTraits().isEmpty()) {
                List<String> abilities = new ArrayList<>();
                // Trait ids for which fromString returns null are skipped, and if none resolve, no
                // Abilities line is sent.
                for (String traitId : data.getTraits()) {
                    NemesisTrait trait = NemesisTrait.fromString(traitId);
                    if (trait != null) abilities.add(trait.description());
                }
                if (!abilities.isEmpty()) {
                    source.sendSuccess(() -> Component.literal("     Abilities: "
                            + String.join(", ", abilities)).withStyle(ChatFormatting.LIGHT_PURPLE), false);
                }
            }
        }
    }

    private static int clearSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // wipeArmy returns the record count taken before clearing, so it also counts records that
        // had no live entity.
        int removed = wipeArmy(ctx.getSource().getServer(), player);
        ctx.getSource().sendSuccess(() -> Component.literal("Cleared your nemesis army (" + removed + " removed).")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int resetOther(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        int removed = wipeArmy(ctx.getSource().getServer(), target);
        // Passing true here also reports this reset to other operators, unlike the self-clear.
        ctx.getSource().sendSuccess(() -> Component.literal("Cleared " + target.getGameProfile().getName()
                + "'s nemesis army (" + removed + " removed).").withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int resetAll(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int players = 0, total = 0;
        // Only players in the online player list are visited. players counts only owners who lost
        // at least one record, so three online players with 2, 0 and 5 records give "7 removed
        // across 2".
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            int removed = wipeArmy(server, online);
            if (removed > 0) players++;
            total += removed;
        }
        // These copies are needed because the lambda can only capture effectively final locals.
        int fPlayers = players, fTotal = total;
        ctx.getSource().sendSuccess(() -> Component.literal("Cleared all nemesis armies: " + fTotal
                + " removed across " + fPlayers + " online player(s).").withStyle(ChatFormatting.GREEN), true);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Note: only online players were affected. Use /nemesis reset <player> on each once they're online.")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static int removeByName(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Both the query and each name are lowercased, so matching is a case-insensitive substring
        // test and one query can remove several nemeses; the lowercasing uses the default locale.
        String query = StringArgumentType.getString(ctx, "name").toLowerCase();
        Map<UUID, NemesisData> army = army(player);

        int removed = 0;
        // Iterator.remove is used so that entries can be deleted while iterating without a
        // ConcurrentModificationException.
        Iterator<NemesisData> it = army.values().iterator();
        while (it.hasNext()) {
            NemesisData data = it.next();
            if (data.getName().toLowerCase().contains(query)) {
                despawnNemesisEntity(ctx.getSource().getServer(), data.getUuid());
                it.remove();
                removed++;
            }
        }

        int count = removed;
        if (count == 0) {
            ctx.getSource().sendSuccess(() -> Component.literal("No nemesis matched \"" + query + "\".")
                    .withStyle(ChatFormatting.GRAY), false);
        } else {
            // A sync is sent only when at least one record was removed.
            NemesisNetworking.sync(player);
            ctx.getSource().sendSuccess(() -> Component.literal("Removed " + count + " nemesis(es).")
                    .withStyle(ChatFormatting.GREEN), false);
        }
        return 1;
    }

    /**
     * The size is read before clear, and a sync is sent even when the army was already empty.
     */
    private static int wipeArmy(MinecraftServer server, ServerPlayer owner) {
        Map<UUID, NemesisData> army = army(owner);
        int count = army.size();
        for (NemesisData data : army.values()) {
            despawnNemesisEntity(server, data.getUuid());
        }
        army.clear();
        NemesisNetworking.sync(owner);
        return count;
    }

    /** Removes the nemesis mob from the world, searching across all dimensions. */
    private static void despawnNemesisEntity(MinecraftServer server, UUID nemesisId) {
        // The tracker maps a nemesis id to its live entity UUID. A null result or a null server
        // skips the search, but untrack still runs. The search stops at the first level that holds
        // the entity.
        UUID entityUuid = NemesisTracker.getEntity(nemesisId);
        if (entityUuid != null && server != null) {
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(entityUuid);
                if (e != null) { e.discard(); break; }
            }
        }
        NemesisTracker.untrack(nemesisId);
    }
}
