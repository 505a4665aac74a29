/*
 * Creates the component keys under the nemesis_system namespace, then attaches the army to players
 * and the link to living entities.
 */
package com.mivavex.nemesis.register;

import com.mivavex.nemesis.components.NemesisArmyComponent;
import com.mivavex.nemesis.components.NemesisLinkComponent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;

public class NemesisSystemComponents implements EntityComponentInitializer {
    
    public static final ComponentKey<NemesisArmyComponent> NEMESIS_ARMY = 
        ComponentRegistry.getOrCreate(ResourceLocation.fromNamespaceAndPath("nemesis_system", "army"), NemesisArmyComponent.class);

    public static final ComponentKey<NemesisLinkComponent> NEMESIS_LINK =
        ComponentRegistry.getOrCreate(ResourceLocation.fromNamespaceAndPath("nemesis_system", "link"), NemesisLinkComponent.class);

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // ALWAYS_COPY carries the army over to the new player object on respawn, so a death does
        // not wipe it.
        registry.registerForPlayers(NEMESIS_ARMY, NemesisArmyComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
        // Each living entity, players included, gets its own fresh link with both ids unset.
        registry.registerFor(LivingEntity.class, NEMESIS_LINK, entity -> new NemesisLinkComponent());
    }
}
