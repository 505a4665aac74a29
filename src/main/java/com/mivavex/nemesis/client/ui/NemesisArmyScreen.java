/*
 * Builds the client's army screen from a UI model asset and fills its list container with one card
 * per nemesis in the client-side cache. build finds the list by id, shows a placeholder when the
 * cache is empty, and otherwise adds cards from highest level to lowest. createNemesisCard turns
 * one NemesisData into a row. The row holds a wide info column with the name, stats, abilities and
 * resistances, plus a narrower scars label when the nemesis has scars.
 */
package com.mivavex.nemesis.client.ui;

import com.mivavex.nemesis.client.ClientArmyCache;
import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.trait.NemesisTrait;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class NemesisArmyScreen extends BaseUIModelScreen<FlowLayout> {

    public NemesisArmyScreen() {
        // The layout comes from the asset nemesis_system:army_screen, and build receives its root
        // as a FlowLayout.
        super(FlowLayout.class, DataSource.asset(ResourceLocation.fromNamespaceAndPath("nemesis_system", "army_screen")));
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        var list = rootComponent.childById(FlowLayout.class, "nemesis-list");
        // If the model has no FlowLayout with id nemesis-list, the screen shows the model alone
        // with no entries.
        if (list == null) return;

        // The client's army, as the last sync left it.
        var members = ClientArmyCache.get();

        if (members.isEmpty()) {
            list.child(Components.label(net.minecraft.network.chat.Component.literal("No Nemeses yet. Die more!").withStyle(ChatFormatting.GRAY)));
            return;
        }

        // Copied into a list so sorting never reorders or touches the synced cache's own map.
        List<NemesisData> sortedList = new ArrayList<>(members.values());
        // Comparing b to a puts the highest level first, so levels 3, 9, 5 become 9, 5, 3; the
        // sort is stable, so equal levels keep the cache's iteration order.
        sortedList.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));

        for (NemesisData nemesis : sortedList) {
            list.child(createNemesisCard(nemesis));
        }
    }

    private Component createNemesisCard(NemesisData nemesis) {
        var card = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        // The fill is black at alpha 0x40, so the background shows through, and an opaque white
        // outline bounds it.
        card.surface(Surface.flat(0x40000000).and(Surface.outline(0xFFFFFFFF)));
        card.padding(Insets.of(5));
        card.verticalAlignment(VerticalAlignment.CENTER);
        card.gap(10);

        // Takes 70 percent of the card width, leaving 30 percent for the scars label added after
        // it.
        var info = Containers.verticalFlow(Sizing.fill(70), Sizing.content());
        
        // Header
        ChatFormatting nameColor = nemesis.getStatus() == NemesisData.NemesisStatus.DEAD ? ChatFormatting.STRIKETHROUGH : ChatFormatting.GOLD;
        info.child(Components.label(net.minecraft.network.chat.Component.literal(nemesis.getName()).withStyle(nameColor)));
        
        // Stats 
        info.child(Components.label(net.minecraft.network.chat.Component.literal(
            "Level " + nemesis.getLevel() + " | Kills: " + nemesis.getKilledPlayerCount() + " | Encounters: " + nemesis.getEncounterCount() + " | " + nemesis.getStatus().name()
        ).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));

        // Traits
        if (!nemesis.getTraits().isEmpty()) {
            List<String> traitDescs = new ArrayList<>();
            for (String traitId : nemesis.getTraits()) {
                NemesisTrait trait = NemesisTrait.fromString(traitId);
                // Trait ids that fromString does not resolve are skipped, and if none resolve the
                // Abilities line is left out.
                if (trait != null) {
                    traitDescs.add(trait.description());
                }
            }
            if (!traitDescs.isEmpty()) {
                info.child(Components.label(net.minecraft.network.chat.Component.literal("Abilities: " + String.join(", ", traitDescs))
                    .withStyle(ChatFormatting.LIGHT_PURPLE)));
            }
        }

        // Resistances
        if (!nemesis.getResistances().isEmpty()) {
            // Resistances are shown as the stored strings joined with commas, with no lookup.
            info.child(Components.label(net.minecraft.network.chat.Component.literal("Resists: " + String.join(", ", nemesis.getResistances()))
                .withStyle(ChatFormatting.AQUA)));
        }

        card.child(info);

        // Scars List
        if (!nemesis.getScars().isEmpty()) {
            var scarsText = Components.label(net.minecraft.network.chat.Component.literal("Scars: " + String.join(", ", nemesis.getScars()))
                .withStyle(ChatFormatting.RED));
            scarsText.sizing(Sizing.fill(30), Sizing.content());
            card.child(scarsText);
        }

        return card;
    }
}
