// Stand-in for Minecraft 1.20.1 (not the real game): how an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED, GUI, GROUND }
