package com.mivavex.nemesis.register;

import com.mivavex.nemesis.components.NemesisArmyComponent;
import com.mivavex.nemesis.components.NemesisLinkComponent;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;

public class NemesisSystemComponents implements EntityComponentInitializer {
    
    public static final ComponentKey<NemesisArmyComponent> NEMESIS_ARMY = 
        ComponentRegistry.getOrCreate(class_2960.method_60655("nemesis_system", "army"), NemesisArmyComponent.class);

    public static final ComponentKey<NemesisLinkComponent> NEMESIS_LINK =
        ComponentRegistry.getOrCreate(class_2960.method_60655("nemesis_system", "link"), NemesisLinkComponent.class);

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // ALWAYS_COPY keeps the army across every respawn, not only after returning from the End.
        registry.registerForPlayers(NEMESIS_ARMY, NemesisArmyComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
        // Every living entity gets a link component, starting with both ids null.
        registry.registerFor(class_1309.class, NEMESIS_LINK, entity -> new NemesisLinkComponent());
    }
}
