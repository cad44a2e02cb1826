/*
 * Book-style screen that reads the local player's quest data on every frame and shows the active
 * quest's title, its wrapped description and each named variable with its value, or a "no active
 * quests" line when the title is empty. Because the data is read inside the drawing method,
 * changes to the player's quest data appear on the next frame without reopening the screen.
 */
package net.welbevo.narutoquests.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;

public class QuestLogScreen extends Screen {
    // Стандартная текстура книги из игры
    private static final ResourceLocation BOOK_TEXTURE = new ResourceLocation("textures/gui/book.png");

    public QuestLogScreen() {
        super(Component.m_237113_("Quest Log"));
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gui);

        int xSize = 192;
        int ySize = 192;
        // The 192 by 192 book is centred horizontally but pinned 2 pixels from the top instead of
        // being centred vertically.
        int x = (this.f_96543_ - xSize) / 2;
        int y = 2;

        RenderSystem.setShaderTexture(0, BOOK_TEXTURE);
        gui.m_280218_(BOOK_TEXTURE, x, y, 0, 0, xSize, ySize);

        Minecraft.m_91087_().f_91074_.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(q -> {
            String title = q.getQuestTitle();
            String desc = q.getDescription();

            // --- ВАЖНО: Проверяем, есть ли активный квест ---
            if (title != null && !title.isEmpty()) {
                // Заголовок
                gui.m_280137_(this.f_96547_, "§n" + title, this.f_96543_ / 2, y + 20, 0x000000);
                // The description wraps to 116 pixels, starting 36 pixels in from the book's left
                // edge.
                gui.m_280554_(this.f_96547_, Component.m_237113_(desc), x + 36, y + 40, 116, 0x000000);

                // Рисуем текущие переменные (если есть)
                int varY = y + 100;
                gui.m_280056_(this.f_96547_, "§8Прогресс:", x + 36, varY, 0x000000, false);
                varY += 10;

                Map<String, Integer> map = q.getAllVariables();
                // The heading above is drawn even when the map is empty; this check only skips the
                // entry loop.
                if (!map.isEmpty()) {
                    // One line per entry, each 10 pixels lower: with y = 2 the heading sits at
                    // 102, the first variable at 112 and the second at 122, in map iteration
                    // order.
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        String txt = entry.getKey() + ": " + entry.getValue();
                        gui.m_280056_(this.f_96547_, txt, x + 36, varY, 0x555555, false);
                        varY += 10;
                    }
                }

            } else {
                // Если квеста нет, пишем сообщение
                gui.m_280137_(this.f_96547_, "Нет активных квестов", this.f_96543_ / 2, y + 30, 0x000000);
            }
        });

        super.m_88315_(gui, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
