/*
 * Cinematic dialogue screen: server text in the form "text;option1;option2" is split into a body
 * and numbered choices, a top bar and a bottom panel slide in, the body types itself out, and
 * picking a choice closes the screen and sends the NPC id and choice index to the server. Opening
 * hides the GUI and switches to the third-person back camera after saving the previous settings,
 * which closing restores. Tick advances the slide and typing counters; drawing derives all layout
 * from them and the screen size and records the hovered option row that clicks then use.
 */
package net.welbevo.narutoquests.client;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketDialogNext;
import org.lwjgl.glfw.GLFW;

public class WitcherDialogScreen extends Screen {

    // ---- PALETTE ----
    private static final int C_TOP_BAR   = 0xEE000000;
    private static final int C_TEXT_BG   = 0xCC05050A;
    private static final int C_OPT_BG    = 0xE2010108;
    private static final int C_GOLD      = 0xFFB8921A;
    private static final int C_GOLD_DIM  = 0x66B8921A;
    private static final int C_NPC_NAME  = 0xFFE8B820;
    private static final int C_MAIN_TEXT = 0xFFE4E4E4;
    private static final int C_OPT_IDLE  = 0xFF8A8A8A;
    private static final int C_OPT_HOVER = 0xFFFFD050;
    private static final int C_NUM_IDLE  = 0xFF5A420E;
    private static final int C_NUM_HOVER = 0xFFCFA020;
    private static final int C_HINT      = 0xFF3A3010;
    private static final int C_ROW_HOVER = 0x1AFFFFFF;

    // ---- SIZES (screen pixels) ----
    private static final int TOP_H       = 55;
    private static final int OPT_ROW_H   = 21;
    private static final int OPT_PAD_V   = 11;
    private static final int TXT_PAD_T   = 10;
    private static final int TXT_PAD_B   = 10;
    private static final int NAME_GAP    = 5;
    private static final int MAX_CONT_W  = 820;
    private static final int MARGIN_X    = 60;

    // ---- ANIMATION ----
    private static final float SLIDE_SPEED = 0.07f;
    private static final float TYPE_SPEED  = 2.5f;

    /**
     * Runs from 0 to 1, growing by 0.07 per tick, so the slide-in finishes after 15 ticks (0.07 *
     * 15 = 1.05, clamped to 1).
     */
    private float slideProgress = 0f;
    /**
     * Kept as a float so the 2.5 characters per tick can accumulate; it is truncated when used,
     * e.g. after three typing ticks 7.5 shows 7 characters.
     */
    private float typeChars = 0f;
    /**
     * -1 means no row is under the mouse; rewritten on every drawn frame.
     */
    private int   hoveredOption = -1;
    /**
     * m_7379_ sends this value whatever path closes the screen, so a close that does not go
     * through select reports choice 0.
     */
    private int   selectedChoice = 0;

    private final Entity   npc;
    private final String   mainText;
    private final String[] options;

    /**
     * Captured once on the first init so the player's own settings can be put back on close.
     */
    private boolean      originalHideGui;
    private CameraType   originalCameraType;

    public WitcherDialogScreen(Entity npc, String rawText) {
        super(Component.m_237113_("Dialogue"));
        this.npc = npc;

        // Формат сервера: "текст;вар1;вар2" — разбиваем на текст и массив вариантов
        String[] parts = rawText.split(";");
        if (parts.length == 0) {
            this.mainText = "...";
            this.options  = new String[]{"[Закрыть]"};
        } else {
            this.mainText = parts[0];
            if (parts.length > 1) {
                this.options = new String[parts.length - 1];
                System.arraycopy(parts, 1, this.options, 0, parts.length - 1);
            } else {
                this.options = new String[]{"[Далее]"};
            }
        }
    }

    @Override
    protected void m_7856_() {
        Minecraft mc = Minecraft.m_91087_();
        // init runs again on resize; keep the settings saved on first open
        if (originalCameraType == null) {
            originalHideGui       = mc.f_91066_.f_92062_;
            originalCameraType    = mc.f_91066_.m_92176_();
        }
        // Applied on every init, including re-inits after a resize, while the saved originals stay
        // untouched.
        mc.f_91066_.f_92062_    = true;
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (slideProgress < 1f) slideProgress = Math.min(1f, slideProgress + SLIDE_SPEED);
        // Typing waits until the slide is past 0.35, so text starts appearing once the panel is
        // about a third of the way in.
        if (slideProgress > 0.35f) {
            typeChars = Math.min(mainText.length(), typeChars + TYPE_SPEED);
        }
    }

    // ---- LAYOUT (always recalculated, never stored) ----

    private int contentW() { return Math.min(MAX_CONT_W, this.f_96543_ - MARGIN_X * 2); }
    private int contentX() { return (this.f_96543_ - contentW()) / 2; }

    /**
     * Two options give 11 + 2 * 21 + 11 = 64 pixels.
     */
    private int optBlockH() { return OPT_PAD_V + options.length * OPT_ROW_H + OPT_PAD_V; }

    /**
     * Only the revealed prefix is wrapped, so the line count, and with it the panel height, grows
     * while the text types out.
     */
    private List<FormattedCharSequence> visibleLines() {
        String vis = mainText.substring(0, Math.min((int) typeChars, mainText.length()));
        return this.f_96547_.m_92923_(Component.m_237113_(vis), contentW());
    }

    /**
     * Height is both paddings plus the name row plus one row per line, each line taking f_92710_ +
     * 2; three lines give 31 + 4 * f_92710_.
     */
    private int textBlockH(List<FormattedCharSequence> lines) {
        int nameH = this.f_96547_.f_92710_ + NAME_GAP;
        int bodyH = lines.size() * (this.f_96547_.f_92710_ + 2);
        return TXT_PAD_T + nameH + bodyH + TXT_PAD_B;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int w = this.f_96543_, h = this.f_96544_;
        float ease = easeOutCubic(slideProgress);

        List<FormattedCharSequence> lines = visibleLines();
        int tbH      = textBlockH(lines);
        int obH      = optBlockH();
        // The extra 1 is the gold divider strip between the text block and the options block.
        int panelH   = tbH + 1 + obH;

        // ============================================================
        // TOP BAR
        // ============================================================
        int topH = (int)(TOP_H * ease);
        if (topH > 0) {
            g.m_280509_(0, 0, w, topH, C_TOP_BAR);
            g.m_280509_(0, topH - 1, w, topH, C_GOLD);
        }

        // ============================================================
        // BOTTOM PANEL — background strips
        // ============================================================
        int panelY = h - (int)(panelH * ease);

        // text bg
        g.m_280509_(0, panelY,  w, panelY + tbH, C_TEXT_BG);
        // gold divider
        g.m_280509_(0, panelY + tbH,     w, panelY + tbH + 1, C_GOLD);
        // options bg
        g.m_280509_(0, panelY + tbH + 1, w, h,                 C_OPT_BG);

        // panel barely visible in the first frames — nothing more to draw yet
        if (ease < 0.06f) return;

        // ============================================================
        // NPC NAME
        // ============================================================
        int cx    = contentX();
        int nameY = panelY + TXT_PAD_T;

        // With a null npc the name row is skipped but textBlockH still reserves its height, so the
        // body position does not move.
        if (npc != null) {
            String name = npc.m_5446_().getString().toUpperCase();
            g.m_280056_(this.f_96547_, name, cx, nameY, C_NPC_NAME, false);
            // The underline runs 24 pixels past the end of the name and sits one pixel below the
            // name row.
            int uw = this.f_96547_.m_92895_(name) + 24;
            g.m_280509_(cx, nameY + this.f_96547_.f_92710_ + 1,
                   cx + uw, nameY + this.f_96547_.f_92710_ + 2, C_GOLD_DIM);
        }

        // ============================================================
        // MAIN TEXT
        // ============================================================
        int ty = nameY + this.f_96547_.f_92710_ + NAME_GAP;
        for (FormattedCharSequence line : lines) {
            g.m_280649_(this.f_96547_, line, cx, ty, C_MAIN_TEXT, false);
            ty += this.f_96547_.f_92710_ + 2;
        }

        // Skip hint
        if ((int) typeChars < mainText.length()) {
            String hint = "[ пробел — пропустить ]";
            g.m_280056_(this.f_96547_, hint,
                w - this.f_96547_.m_92895_(hint) - 8,
                panelY + tbH - this.f_96547_.f_92710_ - 5,
                C_HINT, false);
        }

        // ============================================================
        // OPTIONS
        // ============================================================
        hoveredOption = -1;
        // Reset before the row loop so that moving the mouse off every row clears the hover.
        int optY = panelY + tbH + 1 + OPT_PAD_V;

        for (int i = 0; i < options.length; i++) {
            int rowTop = optY - 2;
            int rowBot = optY + OPT_ROW_H - 2;
            // Hover tests only mouseY, so a row counts across the full width; each row spans 21
            // pixels and rows are 21 apart, so neighbours touch without overlapping.
            boolean hov = mouseY >= rowTop && mouseY < rowBot;
            if (hov) hoveredOption = i;

            if (hov) {
                g.m_280509_(0, rowTop, w, rowBot, C_ROW_HOVER);
                g.m_280509_(0, rowTop, 3,  rowBot, C_GOLD);
            }

            // Numbers start at 1 to match the number keys handled in m_7933_.
            String badge = "[" + (i + 1) + "]";
            g.m_280056_(this.f_96547_, badge, cx,
                optY, hov ? C_NUM_HOVER : C_NUM_IDLE, false);

            g.m_280056_(this.f_96547_, options[i],
                cx + this.f_96547_.m_92895_(badge) + 5,
                optY, hov ? C_OPT_HOVER : C_OPT_IDLE, false);

            optY += OPT_ROW_H;
        }
    }

    // ============================================================
    // INPUT
    // ============================================================

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Relies on hoveredOption from the last drawn frame rather than testing mx and my again.
        if (button == 0 && hoveredOption >= 0) { select(hoveredOption); return true; }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            // GLFW codes for keys 1 to 9 are consecutive, so key 3 gives index 2; options past the
            // ninth cannot be picked from the keyboard.
            int idx = key - GLFW.GLFW_KEY_1;
            if (idx < options.length) { select(idx); return true; }
        }
        // The first press finishes typing; a later press selects only when there is exactly one
        // option, and with several options the key is still consumed.
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER) {
            if ((int) typeChars < mainText.length()) {
                typeChars = mainText.length(); // skip animation
            } else if (options.length == 1) {
                select(0); // single option shortcut
            }
            return true;
        }
        return false;
    }

    /**
     * Closing is what sends the choice, so the index must be stored before m_7379_ runs.
     */
    private void select(int idx) { selectedChoice = idx; this.m_7379_(); }

    @Override
    public void m_7379_() {
        Minecraft mc = Minecraft.m_91087_();
        // Restores the values captured on the first init before handing control back.
        mc.f_91066_.f_92062_ = originalHideGui;
        mc.f_91066_.m_92157_(originalCameraType);
        // Sends entity id 0 when there is no npc.
        NetworkHandler.CHANNEL.sendToServer(
            new PacketDialogNext(npc != null ? npc.m_19879_() : 0, selectedChoice)
        );
        super.m_7379_();
    }

    @Override public boolean m_7043_() { return false; }

    public Entity getNpc() { return npc; }

    /**
     * Cubic ease-out 1 - (1 - t)^3: 0 maps to 0, 1 to 1 and 0.5 to 0.875, so motion starts fast
     * and slows into place.
     */
    private static float easeOutCubic(float t) {
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }
}
