// Stand-in for Minecraft 1.20.1 (not the real game): a text colour.
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style(-1);
    private final int color;

    private Style(int color) { this.color = color; }

    public Style m_178520_(int rgb) { return new Style(rgb); }

    public int getColor() { return color; }
}
