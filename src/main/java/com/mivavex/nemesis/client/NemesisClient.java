/*
 * Registers a key mapping, bound to H by default, and a client post-tick listener that opens a new
 * army screen for each press.
 */
package com.mivavex.nemesis.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class NemesisClient {
    private static KeyMapping keyOpenArmy;

    private NemesisClient() {}

    public static void init() {
        keyOpenArmy = new KeyMapping("key.nemesis_system.open_army",
                InputConstants.Type.KEYSYM, InputConstants.KEY_H, "category.nemesis_system");
        KeyMappingRegistry.register(keyOpenArmy);

        ClientTickEvent.CLIENT_POST.register(client -> {
            // The while loop drains every queued press, so each press in a tick opens a fresh
            // screen.
            while (keyOpenArmy.consumeClick()) {
                client.setScreen(new NemesisArmyScreen());
            }
        });
    }
}
