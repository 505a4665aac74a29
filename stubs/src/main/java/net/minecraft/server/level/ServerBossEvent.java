// Stand-in for Minecraft's ServerBossEvent: a boss bar the server shows to the players added to it.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        // Nothing is sent to a client here; the bar is only recorded in the player's set, which
        // the host reads.
        if (players.add(player)) player.bossEvents.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossEvents.remove(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : List.copyOf(players)) removePlayer(player);
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
}
