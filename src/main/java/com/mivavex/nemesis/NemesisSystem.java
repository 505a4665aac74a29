/*
 * Runs the common mod setup: init logs a startup line, then calls register on the networking
 * class, five handler classes and the command class, in the fixed order written here.
 */
package com.mivavex.nemesis;

import com.mivavex.nemesis.handler.AmbushHandler;
import com.mivavex.nemesis.handler.BossBarHandler;
import com.mivavex.nemesis.handler.EcosystemHandler;
import com.mivavex.nemesis.handler.EncounterHandler;
import com.mivavex.nemesis.handler.NemesisCommands;
import com.mivavex.nemesis.handler.PromotionHandler;
import com.mivavex.nemesis.net.NemesisNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NemesisSystem {
    public static final String MOD_ID = "nemesis_system";
    /**
     * Shared logger named after the mod id, so its output is tagged with that id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private NemesisSystem() {}

    public static void init() {
        LOGGER.info("Initializing Nemesis System...");
        NemesisNetworking.register();
        PromotionHandler.register();
        AmbushHandler.register();
        EncounterHandler.register();
        EcosystemHandler.register();
        BossBarHandler.register();
        NemesisCommands.register();
    }
}
