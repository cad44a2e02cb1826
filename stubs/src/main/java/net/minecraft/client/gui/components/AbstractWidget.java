// Stand-in for Minecraft 1.20.1 (not the real game): a widget with a box, a message and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93624_ = true;
    public boolean active = true;
    protected int x, y, width, height;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) renderWidget(g, mouseX, mouseY, partialTick);
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The whole message is recorded, centred, however wide; the game's buttons clip and scroll
        // a message wider than the box.
        g.m_280137_(Minecraft.m_91087_().f_91062_, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    public boolean isMouseOver(double mx, double my) { return active && f_93624_ && mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound plays here; the game's widgets play one when a click lands.
        onClick(mx, my);
        return true;
    }

    public boolean m_6348_(double mx, double my, int button) {
        if (button != 0) return false;
        onRelease(mx, my);
        return true;
    }

    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        if (button != 0) return false;
        onDrag(mx, my, dragX, dragY);
        return true;
    }

    public boolean m_7933_(int key, int scanCode, int modifiers) { return false; }
    public boolean m_5534_(char c, int modifiers) { return false; }

    protected void onClick(double mx, double my) {}
    protected void onRelease(double mx, double my) {}
    protected void onDrag(double mx, double my, double dragX, double dragY) {}

    public boolean m_93696_() { return focused; }
    public void m_93692_(boolean focused) { this.focused = focused; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public int m_252754_() { return x; }
    public void m_93674_(int width) { this.width = width; }
    public void m_93666_(Component message) { this.message = message; }
    public Component getMessage() { return message; }
}
