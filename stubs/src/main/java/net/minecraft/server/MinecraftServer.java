// Stand-in for Minecraft 1.20.1 (not the real game): the server, with its world folder and commands.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.commands.Commands;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldFolder) { this.worldFolder = worldFolder; }

    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }
    public Commands m_129892_() { return commands; }
}
