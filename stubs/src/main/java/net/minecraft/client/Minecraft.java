// Stand-in for Minecraft's client: the open screen, the key options and the client tick.
package net.minecraft.client;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public Screen screen;
    private int screensOpened;

    /** The host makes the one client of this JVM; getInstance returns null until then. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Opens the screen: it is initialised at a 427x240 window, as a GUI-scaled 854x480 one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // Null only closes here; Minecraft opens the title screen when no world is loaded.
        if (screen != null) {
            screensOpened++;
            screen.init(this, 427, 240);
        }
    }

    /** How many screens setScreen has opened so far. */
    public int screensOpened() {
        return screensOpened;
    }

    /** Runs the task on the client's main thread, which is the calling thread here. */
    public void execute(Runnable task) {
        task.run();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public void tick() {
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }
}
