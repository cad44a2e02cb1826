// Stand-in for Minecraft 1.20.1 (not the real game): an NBT value; 8 is a string, 9 a list, 10 a compound.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
