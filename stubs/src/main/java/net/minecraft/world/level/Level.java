// Stand-in for Minecraft 1.20.1 (not the real game): a world with its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public final boolean f_46443_;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** Each sound played, as "id at x y z". */
    public final List<String> sounds = new ArrayList<>();
    private long dayTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public Entity m_6815_(int id) { return entities.get(id); }
    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }
    public void addFreshEntity(Entity entity) { entities.put(entity.m_19879_(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_()); entity.invalidateCaps(); }
    public MinecraftServer getServer() { return null; }

    public void setDayTime(long time) { dayTime = time; }
    /**
     * Day is the first half of each 24000-tick cycle here; the game checks how dark the sky is.
     */
    public boolean m_46461_() { return dayTime % 24000 < 12000; }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound + " at " + pos.x() + " " + pos.y() + " " + pos.z());
    }
}
