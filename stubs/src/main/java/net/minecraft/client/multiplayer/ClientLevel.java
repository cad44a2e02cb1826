// Stand-in for Minecraft 1.20.1 (not the real game): the client's level; it finds the server level's entities by id.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(true);
        this.serverLevel = serverLevel;
    }

    @Override public Entity m_6815_(int id) { return serverLevel.m_6815_(id); }
    @Override public boolean m_46461_() { return serverLevel.m_46461_(); }
}
