// Stand-in for Minecraft 1.20.1 (not the real game): a one-line text field; the cursor stays at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange();
    }

    public String m_94155_() { return value; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94194_(boolean visible) { f_93624_ = visible; }
    public boolean m_94213_() { return f_93624_; }
    public void m_94120_() {}

    private void onValueChange() { if (responder != null) responder.accept(value); }
    private boolean canConsumeInput() { return f_93624_ && m_93696_(); }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (!f_93624_) return false;
        boolean inside = mx >= x && mx < x + width && my >= y && my < y + height;
        m_93692_(inside);
        return inside && button == 0;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c >= ' ' && c != 127 && c != '§' && value.length() < maxLength) {
            value += c;
            onValueChange();
        }
        // Any character counts as handled while focused, even a refused one; the game returns
        // false for characters it does not allow.
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!value.isEmpty()) {
                    value = value.substring(0, value.length() - 1);
                    onValueChange();
                }
                return true;
            }
            // These keys are taken but have no effect, as the cursor stays at the end; in the game
            // they delete text or move the cursor.
            case GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_END -> { return true; }
            default -> { return false; }
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !m_93696_() ? hint.getString() : value;
        g.m_280488_(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
