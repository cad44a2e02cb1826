// Stand-in for Minecraft 1.20.1 (not the real game): keeps each string and item drawn, with its
// position; other drawing does nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/** Positions are kept as they land on the screen, through the pose. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** Every string drawn, one a line, formatting codes removed. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        texts.forEach(t -> sb.append(t.text().replaceAll("§.?", "")).append('\n'));
        return sb.toString();
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = pose.last().transformPosition(new Vector3f(x, y, 0));
        texts.add(new Text(text, Math.round(at.x), Math.round(at.y), color));
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }
    public void m_280137_(Font font, String text, int centreX, int y, int color) { m_280056_(font, text, centreX - font.m_92895_(text) / 2, y, color, true); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        Vector3f at = pose.last().transformPosition(new Vector3f(x, y, 0));
        items.add(new DrawnItem(stack, Math.round(at.x), Math.round(at.y)));
    }
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {}
    public void m_280637_(int x, int y, int width, int height, int color) {}
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}
    /**
     * Scissor is ignored, so strings and items outside the box are still recorded, while the game
     * clips drawing to the box.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public PoseStack m_280168_() { return pose; }
}
