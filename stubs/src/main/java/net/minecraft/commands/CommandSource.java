// Stand-in for Minecraft's CommandSource: whoever a command's output is sent to.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
