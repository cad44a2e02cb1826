/*
 * Screen that shows one fixed string of note text over the game's demo background texture. The 248
 * by 166 panel is centred from the current screen size on every frame, and the text is wrapped to
 * 210 pixels starting 20 pixels inside the panel's corner.
 */
package net.welbevo.narutoquests.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class NoteScreen extends Screen {
    private final String text;
    // Используем стандартный фон из игры
    private static final ResourceLocation BG = new ResourceLocation("textures/gui/demo_background.png");

    public NoteScreen(String text) {
        super(Component.m_237113_("Note"));
        this.text = text;
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mx, int my, float pt) {
        this.m_280273_(gui);
        // With a width of 400, x = (400 - 248) / 2 = 76; for odd leftovers integer division drops
        // the half pixel.
        int x = (this.f_96543_ - 248) / 2;
        int y = (this.f_96544_ - 166) / 2;

        gui.m_280218_(BG, x, y, 0, 0, 248, 166);

        // Рисуем текст записки (с поддержкой переносов по ширине 210 пикселей)
        gui.m_280554_(this.f_96547_, Component.m_237113_(this.text), x + 20, y + 20, 210, 0xFF000000);

        // Called after the panel and the text, so anything the base class draws ends up on top of
        // them.
        super.m_88315_(gui, mx, my, pt);
    }

    @Override
    public boolean m_7043_() { return false; }
}
