// Stand-in for Minecraft's chat Component: text with styles and appended siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this component and its siblings, styles left out. */
    @Override
    String getString();
}
