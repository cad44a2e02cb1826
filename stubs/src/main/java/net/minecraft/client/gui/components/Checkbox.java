// Stand-in for Minecraft 1.20.1 (not the real game): a box that a click ticks or clears.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    public boolean m_93840_() { return selected; }

    /**
     * Only a click toggles it here; in the game Enter or Space toggle it too.
     */
    @Override protected void onClick(double mx, double my) { selected = !selected; }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280488_(Minecraft.m_91087_().f_91062_, (selected ? "[x] " : "[ ] ") + getMessage().getString(), x, y + (height - 8) / 2, 0xE0E0E0);
    }
}
