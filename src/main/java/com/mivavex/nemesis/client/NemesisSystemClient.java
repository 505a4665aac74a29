/*
 * Registers a client key binding, defaulting to H under the mod's own category, and at the end of
 * each client tick opens the army screen for the queued presses of that key.
 */
package com.mivavex.nemesis.client;

import com.mivavex.nemesis.client.ui.NemesisArmyScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

@Environment(EnvType.CLIENT)
public class NemesisSystemClient implements ClientModInitializer {

    private static final KeyMapping KEY_OPEN_ARMY = KeyBindingHelper.registerKeyBinding(
        new KeyMapping("key.nemesis_system.open_army", InputConstants.KEY_H, "category.nemesis_system")
    );

    @Override
    public void onInitializeClient() {
        // Open the army screen once for every press of the key.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick reports one buffered press per call, so the loop drains every press
            // made since the last tick; two presses in one tick build two screens, and the second
            // replaces the first.
            while (KEY_OPEN_ARMY.consumeClick()) {
                client.setScreen(new NemesisArmyScreen());
            }
        });
    }
}
