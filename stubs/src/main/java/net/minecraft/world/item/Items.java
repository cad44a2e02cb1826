// Stand-in for Minecraft 1.20.1 (not the real game): the vanilla items the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item();
    public static final Item f_42585_ = new Item(); // blaze_rod
    public static final Item f_42383_ = new Item(); // iron_sword
}
