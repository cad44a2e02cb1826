/*
 * Overlay that, once the local player exists and carries quest data, draws a translucent box in
 * the top-left corner with a gold heading and the current quest description under it. Nothing is
 * drawn while the description is null or empty, so clearing the description hides the box.
 */
package net.welbevo.narutoquests.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;

public class QuestHUD {
    public static final IGuiOverlay HUD_QUEST = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early while mc.f_91074_ is null so getCapability is never reached on a missing
        // player.
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(q -> {
            String desc = q.getDescription();

            if (desc != null && !desc.isEmpty()) {
                // Позиция в левом верхнем углу
                int x = 10;
                int y = 10;
                // The box spans the wider of the two strings plus 5 pixels each side: a 150-pixel
                // description against a shorter heading gives a box from x = 5 to x = 165, and y
                // from 5 to 35 covers both lines at y and y + 12.
                int textWidth = Math.max(mc.f_91062_.m_92895_(desc), mc.f_91062_.m_92895_("АКТИВНЫЙ КВЕСТ"));

                // Полупрозрачный фон
                graphics.m_280509_(x - 5, y - 5, x + textWidth + 5, y + 25, 0x90000000);

                // Заголовок
                graphics.m_280488_(mc.f_91062_, "§6§lАКТИВНЫЙ КВЕСТ", x, y, 0xFFFFFF);
                // Описание
                graphics.m_280488_(mc.f_91062_, desc, x, y + 12, 0xFFFFFF);
            }
        });
    };
}
