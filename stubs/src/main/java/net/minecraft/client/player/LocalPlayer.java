// Stand-in for Minecraft 1.20.1 (not the real game): the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The client's copy of the given player: same id, name, inventory and chat; its own capabilities. */
    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.m_6302_());
        mirror(serverPlayer);
    }
}
