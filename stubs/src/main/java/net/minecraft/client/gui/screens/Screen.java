// Stand-in for Minecraft's Screen: a client screen that Minecraft.setScreen opens; rendering is not rebuilt.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    protected Minecraft minecraft;
    public int width;
    public int height;

    /** Called by Minecraft.setScreen when the screen opens. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}
}
