package com.mivavex.nemesis.client.ui;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.register.NemesisSystemComponents;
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

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class NemesisArmyScreen extends BaseUIModelScreen<FlowLayout> {

    public NemesisArmyScreen() {
        // Layout is loaded from the nemesis_system:army_screen UI model asset.
        super(FlowLayout.class, DataSource.asset(class_2960.method_60655("nemesis_system", "army_screen")));
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        var list = rootComponent.childById(FlowLayout.class, "nemesis-list");
        // Without the "nemesis-list" container in the UI model nothing is built, and the screen
        // stays empty.
        if (list == null) return;

        var player = class_310.method_1551().field_1724;
        // No client player means no component to read, so the list is left blank.
        if (player == null) return;

        var component = NemesisSystemComponents.NEMESIS_ARMY.get(player);

        // An empty army gets one grey placeholder label and no cards.
        if (component.getMembers().isEmpty()) {
            list.child(Components.label(class_2561.method_43470("No Nemeses yet. Die more!").method_27692(class_124.field_1080)));
            return;
        }

        // Copied into a list so sorting never reorders or touches the synced component's own map.
        List<NemesisData> sortedList = new ArrayList<>(component.getMembers().values());
        // Highest level first; equal levels keep the map's iteration order, which a HashMap does
        // not fix.
        sortedList.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));

        for (NemesisData nemesis : sortedList) {
            list.child(createNemesisCard(nemesis));
        }
    }

    /**
     * Builds one row: name coloured by dead or alive, a stats line, optional abilities and
     * resists, and scars on the right.
     */
    private Component createNemesisCard(NemesisData nemesis) {
        var card = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        // Colours are ARGB: a black fill at alpha 0x40 under an opaque white outline.
        card.surface(Surface.flat(0x40000000).and(Surface.outline(0xFFFFFFFF)));
        card.padding(Insets.of(5));
        card.verticalAlignment(VerticalAlignment.CENTER);
        card.gap(10);

        // Info column takes 70% of the card width; the scars label takes the remaining 30%.
        var info = Containers.verticalFlow(Sizing.fill(70), Sizing.content());
        
        // Header
        class_124 nameColor = nemesis.getStatus() == NemesisData.NemesisStatus.DEAD ? class_124.field_1055 : class_124.field_1065;
        info.child(Components.label(class_2561.method_43470(nemesis.getName()).method_27692(nameColor)));
        
        // Stats 
        info.child(Components.label(class_2561.method_43470(
            "Level " + nemesis.getLevel() + " | Kills: " + nemesis.getKilledPlayerCount() + " | Encounters: " + nemesis.getEncounterCount() + " | " + nemesis.getStatus().name()
        ).method_27695(class_124.field_1063, class_124.field_1056)));

        // Traits
        if (!nemesis.getTraits().isEmpty()) {
            List<String> traitDescs = new ArrayList<>();
            for (String traitId : nemesis.getTraits()) {
                // Trait ids that do not resolve are skipped, so a card may list fewer abilities
                // than stored ids.
                NemesisTrait trait = NemesisTrait.fromString(traitId);
                if (trait != null) {
                    traitDescs.add(trait.description());
                }
            }
            // If every id failed to resolve, the Abilities line is left out rather than shown
            // empty.
            if (!traitDescs.isEmpty()) {
                var traitText = Components.label(class_2561.method_43470("Abilities: " + String.join(", ", traitDescs))
                    .method_27692(class_124.field_1076));
                info.child(traitText);
            }
        }

        // Resistances
        if (!nemesis.getResistances().isEmpty()) {
            var resistText = Components.label(class_2561.method_43470("Resists: " + String.join(", ", nemesis.getResistances()))
                .method_27692(class_124.field_1075));
            info.child(resistText);
        }

        card.child(info);

        // Scars List
        if (!nemesis.getScars().isEmpty()) {
            var scarsText = Components.label(class_2561.method_43470("Scars: " + String.join(", ", nemesis.getScars()))
                .method_27692(class_124.field_1061));
            scarsText.sizing(Sizing.fill(30), Sizing.content());
            card.child(scarsText);
        }

        return card;
    }
}
