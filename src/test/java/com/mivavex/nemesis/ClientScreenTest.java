/*
 * Exercises the army screen on a client host sharing the process with the server. Server commands
 * sync the owner's army into ClientArmyCache. pressH clicks the key, ticks the client once and
 * reads each child of "nemesis-list" as one card of label texts. The tests expect cards sorted by
 * level from high to low, unknown traits left out of Abilities, removed records gone from the
 * screen, and one screen opened per click even when two clicks come before a tick.
 */
package com.mivavex.nemesis;

import static com.mivavex.nemesis.components.NemesisData.NemesisStatus.ACTIVE;
import static com.mivavex.nemesis.components.NemesisData.NemesisStatus.RETREATED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.client.NemesisArmyScreen;
import com.mivavex.nemesis.components.NemesisData;
import com.mojang.blaze3d.platform.InputConstants;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.ParentComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

class ClientScreenTest {
    /**
     * keyMappingOpensOneScreenPerPress checks that the mod's mapping is bound to this key, and
     * pressH clicks it.
     */
    private static final InputConstants.Key H = InputConstants.Type.KEYSYM.getOrCreate(72);
    private static MinecraftServer server;
    private static Minecraft client;

    @BeforeAll
    static void start() {
        server = TestHost.start(Dist.CLIENT);
        client = TestHost.client;
    }

    @Test
    void pressingHShowsTheArmySyncedByTheServer() {
        ServerPlayer p = TestHost.join("Hana", true, 0.5, 0.5);
        // Grub's only trait is unknown, so its card has no Abilities line.
        TestHost.record(p, "Grub", 3, RETREATED).getTraits().add("NOT_A_TRAIT");
        NemesisData mau = TestHost.record(p, "Mauhur", 7, ACTIVE);
        mau.getTraits().addAll(List.of("VENOMOUS", "NOT_A_TRAIT", "SWIFT"));
        mau.addResistance("fire");
        mau.getScars().add("Burned");
        mau.setKilledPlayerCount(2);
        mau.setEncounterCount(4);
        TestHost.record(p, "Snaga", 1, RETREATED);
        // The remove command syncs the army, so Snaga never reaches the client.
        run(p, "/nemesis remove snaga");

        // Mauhur at level 7 comes before Grub at 3. Abilities keep the order traits were added in
        // and skip NOT_A_TRAIT.
        assertEquals(List.of(
                List.of("Mauhur the Zombie", "Level 7 | Kills: 2 | Encounters: 4 | ACTIVE",
                        "Abilities: Poisons you on hit, Permanently faster", "Resists: fire", "Scars: Burned"),
                List.of("Grub the Zombie", "Level 3 | Kills: 0 | Encounters: 0 | RETREATED")), pressH());
        assertInstanceOf(NemesisArmyScreen.class, client.screen);
    }

    @Test
    void keyMappingOpensOneScreenPerPress() {
        KeyMapping key = Arrays.stream(client.options.keyMappings)
                .filter(k -> k.getName().equals("key.nemesis_system.open_army")).findFirst().orElseThrow();
        assertEquals(H, key.getKey());
        assertEquals("category.nemesis_system", key.getCategory());

        Screen before = client.screen;
        int opened = client.screensOpened();
        // Two clicks before one tick must open two screens and leave a new screen showing. The
        // next tick with no click opens none and keeps the same screen.
        KeyMapping.click(H);
        KeyMapping.click(H);
        client.tick();
        assertEquals(opened + 2, client.screensOpened());
        assertInstanceOf(NemesisArmyScreen.class, client.screen);
        assertNotSame(before, client.screen);
        Screen last = client.screen;
        client.tick();
        assertEquals(opened + 2, client.screensOpened());
        assertSame(last, client.screen);
    }

    @Test
    void eachSyncReplacesTheClientArmy() {
        ServerPlayer p = TestHost.join("Ivo", true, 40.5, 0.5);
        NemesisData a = TestHost.record(p, "Azog", 5, ACTIVE);
        a.getTraits().add("HEXER");
        a.getScars().add("Scorched");
        NemesisData b = TestHost.record(p, "Bolg", 2, RETREATED);
        b.getTraits().add("NOT_A_TRAIT");
        NemesisData l = TestHost.record(p, "Lugdush", 8, RETREATED);
        TestHost.record(p, "Ufthak", 9, RETREATED);
        run(p, "/nemesis remove ufthak");
        // The cache holds copies, not the server's record objects.
        assertEquals(Set.of(a.getUuid(), b.getUuid(), l.getUuid()), ClientArmyCache.get().keySet());
        assertNotSame(a, ClientArmyCache.get().get(a.getUuid()));
        List<List<String>> cards = pressH();
        // Cards run by level: Lugdush 8, Azog 5, Bolg 2.
        assertEquals(List.of("Lugdush the Zombie", "Azog the Zombie", "Bolg the Zombie"),
                cards.stream().map(c -> c.get(0)).toList());
        // The client.ui NemesisArmyScreen, built directly instead of by the key, must render the
        // same cards from the cache.
        client.setScreen(new com.mivavex.nemesis.client.ui.NemesisArmyScreen());
        assertEquals(cards, cards(client.screen));

        // Raising Azog's level on the server record only reaches the client with the next sync,
        // triggered here by removing Bolg. Azog at 9 then outranks Lugdush at 8.
        a.setLevel(9);
        run(p, "/nemesis remove bolg");
        assertEquals(Set.of(a.getUuid(), l.getUuid()), ClientArmyCache.get().keySet());
        assertEquals(List.of(List.of("Azog the Zombie", "Level 9 | Kills: 0 | Encounters: 0 | ACTIVE",
                        "Abilities: Blinds and weakens you on hit", "Scars: Scorched"),
                List.of("Lugdush the Zombie", "Level 8 | Kills: 0 | Encounters: 0 | RETREATED")), pressH());

        // After clear, both the key and a directly built screen show only the placeholder card.
        run(p, "/nemesis clear");
        assertEquals(List.of(List.of("No Nemeses yet. Die more!")), pressH());
        client.setScreen(new com.mivavex.nemesis.client.ui.NemesisArmyScreen());
        assertEquals(List.of(List.of("No Nemeses yet. Die more!")), cards(client.screen));
    }

    private static void run(ServerPlayer p, String command) {
        server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    /** Presses H, ticks the client once, and reads the new screen's cards. */
    private static List<List<String>> pressH() {
        int opened = client.screensOpened();
        KeyMapping.click(H);
        client.tick();
        // Exactly one new screen must open for the single click.
        assertEquals(opened + 1, client.screensOpened());
        return cards(client.screen);
    }

    /** The label texts of each child of the screen's "nemesis-list", depth first. */
    private static List<List<String>> cards(Screen screen) {
        // The cast requires a BaseUIModelScreen, and each direct child of the list is one card.
        FlowLayout list = ((BaseUIModelScreen<?>) screen).rootComponent().childById(FlowLayout.class, "nemesis-list");
        List<List<String>> cards = new ArrayList<>();
        for (Component child : list.children()) {
            List<String> texts = new ArrayList<>();
            labels(child, texts);
            cards.add(texts);
        }
        return cards;
    }

    private static void labels(Component c, List<String> out) {
        if (c instanceof LabelComponent label) out.add(label.text().getString());
        // Recursion is depth first, so a card's labels come out in layout order.
        if (c instanceof ParentComponent parent) parent.children().forEach(ch -> labels(ch, out));
    }
}
