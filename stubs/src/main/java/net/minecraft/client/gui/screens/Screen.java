// Stand-in for Minecraft 1.20.1 (not the real game): a screen that passes input to its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    /** Sizes the screen to the window and builds its widgets anew. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}
    public void m_86600_() {}
    public void removed() {}
    public boolean m_7043_() { return true; }
    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
    public void m_280273_(GuiGraphics g) {}

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(children)) widget.m_88315_(g, mouseX, mouseY, partialTick);
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169411_(AbstractWidget widget) {
        children.remove(widget);
        if (focused == widget) focused = null;
    }

    public List<AbstractWidget> children() { return children; }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        if (widget != null) widget.m_93692_(true);
        focused = widget;
    }

    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget widget : new ArrayList<>(children)) {
            if (widget.m_6375_(mx, my, button)) {
                setFocused(widget);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        for (AbstractWidget widget : children) if (widget.isMouseOver(mx, my)) return widget.m_6348_(mx, my, button);
        return false;
    }

    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mx, my, button, dragX, dragY);
    }

    /**
     * Scrolling reaches no widget here; the game passes it to the widget under the mouse.
     */
    public boolean m_6050_(double mx, double my, double delta) { return false; }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape closes even when m_7043_ returns false, and Tab moves no focus; the game honours
        // m_7043_ and cycles focus with Tab.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    /**
     * Only the Ctrl keys count; on macOS the game checks the Command keys instead.
     */
    public static boolean m_96637_() { return held(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL); }
    public static boolean m_96638_() { return held(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT); }
    public static boolean m_96639_() { return held(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT); }

    private static boolean held(int left, int right) {
        return Minecraft.m_91087_().heldKeys.contains(left) || Minecraft.m_91087_().heldKeys.contains(right);
    }
}
