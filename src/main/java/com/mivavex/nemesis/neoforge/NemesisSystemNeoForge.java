/*
 * Serves as the mod entry point for the NeoForge loader. It registers the attachment types,
 * installs the platform services, then runs shared setup and, on the client only, client setup.
 */
package com.mivavex.nemesis.neoforge;

import com.mivavex.nemesis.NemesisSystem;
import com.mivavex.nemesis.client.NemesisClient;
import com.mivavex.nemesis.platform.EldritchIntegration;
import com.mivavex.nemesis.platform.NemesisPlatform;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("nemesis_system")
public final class NemesisSystemNeoForge {

    public NemesisSystemNeoForge(IEventBus modBus) {
        NemesisAttachments.ATTACHMENTS.register(modBus);

        // Both services are installed before NemesisSystem.init runs, so anything init reaches
        // through NemesisPlatform already sees them.
        NemesisPlatform.setStorage(new NeoForgeStorage());
        // The NeoForge side uses the no-op Eldritch integration.
        NemesisPlatform.setEldritch(EldritchIntegration.NONE);

        NemesisSystem.init();

        // Client setup runs only on the physical client, so dedicated servers never touch client
        // classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NemesisClient.init();
        }
    }
}
