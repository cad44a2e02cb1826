// Stand-in for Minecraft 1.20.1 (not the real game): who runs a command, with what permission.
package net.minecraft.commands;

import net.minecraft.world.entity.Entity;

public record CommandSourceStack(Entity entity, int permission, boolean silent) {
    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(entity, level, silent); }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(entity, permission, true); }
}
