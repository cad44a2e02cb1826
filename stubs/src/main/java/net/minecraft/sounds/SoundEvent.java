// Stand-in for Minecraft 1.20.1 (not the real game): a sound, known by its registry id.
package net.minecraft.sounds;

import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvent {
    @Override public String toString() { return String.valueOf(ForgeRegistries.SOUND_EVENTS.getKey(this)); }
}
