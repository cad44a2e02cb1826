// Stand-in for Minecraft 1.20.1 (not the real game): the client, with an 854 x 480 window.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    /** The GLFW keys the host holds down. */
    public final Set<Integer> heldKeys = new HashSet<>();

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.removed();
        f_91080_ = screen;
        if (screen != null) screen.init(this, 854, 480);
    }
}
