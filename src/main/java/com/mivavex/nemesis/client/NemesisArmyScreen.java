/*
 * Builds the client screen that lists army members. The layout is loaded from a UI model asset,
 * then build fills its nemesis-list container with one card per entry read from ClientArmyCache.
 * Entries are sorted by descending level before cards are added, and an empty cache yields a
 * single grey hint label instead. Each card shows the name, a stats line, known ability
 * descriptions, resistances and scars.
 */
package com.mivavex.nemesis.client;

import com.mivavex.nemesis.NemesisSystem;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.trait.NemesisTrait;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class NemesisArmyScreen extends BaseUIModelScreen<FlowLayout> {

    public NemesisArmyScreen() {
        // The model is looked up as the army_screen asset under the mod id namespace, and its root
        // must be a FlowLayout.
        super(FlowLayout.class, DataSource.asset(
                ResourceLocation.fromNamespaceAndPath(NemesisSystem.MOD_ID, "army_screen")));
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        FlowLayout listContainer = rootComponent.childById(FlowLayout.class, "nemesis-list");
        // If the model has no flow with id nemesis-list, the screen stays as loaded and no entries
        // are added.
        if (listContainer == null) return;

        // Copies the cache values into a new list, so the sort below does not touch the shared
        // map.
        List<NemesisData> members = new ArrayList<>(ClientArmyCache.get().values());

        if (members.isEmpty()) {
            listContainer.child(Components.label(
                    Component.literal("No Nemeses yet. Die more!").withStyle(ChatFormatting.GRAY)));
            return;
        }

        // Highest level first
        members.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));

        for (NemesisData nemesis : members) {
            listContainer.child(createNemesisCard(nemesis));
        }
    }

    private io.wispforest.owo.ui.core.Component createNemesisCard(NemesisData data) {
        FlowLayout card = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        card.surface(Surface.flat(0x40000000).and(Surface.outline(0xFFFFFFFF)));
        card.padding(Insets.of(5));
        card.verticalAlignment(VerticalAlignment.CENTER);
        card.gap(10);

        FlowLayout info = Containers.verticalFlow(Sizing.fill(70), Sizing.content());

        // Dead entries show their name struck through; all others are gold.
        ChatFormatting nameColor = (data.getStatus() == NemesisData.NemesisStatus.DEAD)
                ? ChatFormatting.STRIKETHROUGH : ChatFormatting.GOLD;

        info.child(Components.label(Component.literal(data.getName()).withStyle(nameColor)));

        // Example: level 4, 2 kills, 3 encounters and ACTIVE status give Level 4 | Kills: 2 |
        // Encounters: 3 | ACTIVE.
        String stats = "Level " + data.getLevel()
                + " | Kills: " + data.getKilledPlayerCount()
                + " | Encounters: " + data.getEncounterCount()
                + " | " + data.getStatus().name();
        info.child(Components.label(Component.literal(stats)
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));

        if (!data.getTraits().isEmpty()) {
            List<String> abilities = new ArrayList<>();
            for (String traitId : data.getTraits()) {
                // Trait ids for which fromString returns null are left out, so the Abilities line
                // appears only if at least one id resolves.
                NemesisTrait trait = NemesisTrait.fromString(traitId);
                if (trait != null) abilities.add(trait.description());
            }
            if (!abilities.isEmpty()) {
                info.child(Components.label(Component.literal("Abilities: " + String.join(", ", abilities))
                        .withStyle(ChatFormatting.LIGHT_PURPLE)));
            }
        }

        if (!data.getResistances().isEmpty()) {
            info.child(Components.label(Component.literal("Resists: " + String.join(", ", data.getResistances()))
                    .withStyle(ChatFormatting.AQUA)));
        }

        card.child(info);

        // Scars sit beside the info column at 30 percent width, next to its 70 percent, and are
        // skipped when there are none.
        if (!data.getScars().isEmpty()) {
            LabelComponent scarsLabel = Components.label(Component.literal("Scars: " + String.join(", ", data.getScars()))
                    .withStyle(ChatFormatting.RED));
            scarsLabel.sizing(Sizing.fill(30), Sizing.content());
            card.child(scarsLabel);
        }

        return card;
    }
}
