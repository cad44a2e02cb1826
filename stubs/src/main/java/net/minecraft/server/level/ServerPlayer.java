// Stand-in for Minecraft 1.20.1 (not the real game): a player as the server sees it.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerPlayer extends Player {
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { super(level, name); }

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    /**
     * Posts only the start and end tick events, with no player update between them.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
