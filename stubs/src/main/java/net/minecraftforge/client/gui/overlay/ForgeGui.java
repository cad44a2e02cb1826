// Stand-in for Forge 47 (not the real Forge): the in-game HUD that overlays draw on.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
