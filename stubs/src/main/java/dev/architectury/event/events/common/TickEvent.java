// Stand-in for Architectury's TickEvent: the server's end-of-tick hook.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.server.MinecraftServer;

public interface TickEvent {
    Event<Server> SERVER_POST = EventFactory.createLoop(Server.class);

    interface Server {
        void tick(MinecraftServer instance);
    }
}
