// Stand-in for Architectury's ClientTickEvent: the client's end-of-tick hook.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    Event<Client> CLIENT_POST = EventFactory.createLoop(Client.class);

    interface Client {
        void tick(Minecraft instance);
    }
}
