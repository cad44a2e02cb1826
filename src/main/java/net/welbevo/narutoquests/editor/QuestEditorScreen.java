/*
 * A client-side node-graph editor for the quest bound to one entity. A palette on the left adds
 * typed nodes, the canvas in the middle holds the nodes and the wires between their pins, and the
 * right panel edits the selected node. Each node keeps its settings in one semicolon-joined data
 * string. selectNode splits that string into the panel boxes, and the boxes' responders, guarded
 * by updatingGUI, join the values back into it. Undo, save and load share one JSON shape:
 * buildJson writes it and loadFromJson rebuilds both lists from it. Several press handlers read
 * geometry saved by the last rendered frame, so hit-testing follows drawing.
 */
package net.welbevo.narutoquests.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.event.ClientEvents;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketLoadQuestFile;
import net.welbevo.narutoquests.network.PacketRequestQuest;
import net.welbevo.narutoquests.network.PacketSaveQuest;
import org.lwjgl.glfw.GLFW;

/**
 * The screen is split into four bands by the layout constants: the left palette LP wide, the right
 * panel RP wide, the top bar TH tall and the status line BH tall. The canvas is the rectangle left
 * between them. wX and wY map a screen point inside it to world units by subtracting the panel
 * offset, dividing by currentScale and subtracting the scroll.
 */
public class QuestEditorScreen extends Screen {

    // -------------------------------------------------------------------------
    // ЛЕЙАУТ ПАНЕЛЕЙ
    // -------------------------------------------------------------------------
    private static final int LP    = 190; // левая палитра
    /**
     * init places every right-panel widget from this width: the left edge is width - RP + 10 and
     * the width is RP - 22 = 233 pixels, which ends 12 pixels short of the screen edge.
     */
    private static final int RP    = 255; // правая панель (ширина)
    private static final int TH    = 30;  // высота верхней панели
    /**
     * Two other areas are placed from this line: the inventory strip sits 44 pixels above it, and
     * the palette's description box takes the 90 pixels above it.
     */
    private static final int BH    = 20;  // высота нижней строки

    // -------------------------------------------------------------------------
    // ЦВЕТОВАЯ ПАЛИТРА
    // -------------------------------------------------------------------------
    private static final int C_BG_PANEL    = 0xFF181818;
    private static final int C_BG_CANVAS   = 0xFF141414;
    private static final int C_BORDER      = 0xFF2C2C2C;
    private static final int C_HEADER      = 0xFF1C1C1C;
    /**
     * The nested dropdown reads this colour for the marker beside its selected option. That works
     * because the field is static and the nested class is static.
     */
    private static final int C_SELECTED    = 0xFF4A9EFF;
    private static final int C_HOVER_N     = 0xFF444444;
    private static final int C_TEXT        = 0xFFE0E0E0;
    private static final int C_LABEL       = 0xFF7A7A7A;
    private static final int C_HELP        = 0xFF4A6B4A;
    private static final int C_CAT         = 0xFF1E1E1E;

    // -------------------------------------------------------------------------
    // ПАЛИТРА НОД — с категориями
    // -------------------------------------------------------------------------
    record PaletteCategory(String label, int color, QuestNode.NodeType[] types) {}

    /**
     * The array order is also the on-screen layout. drawLeftPanel and paletteTypeAt both walk the
     * categories in this order, giving each header 16 pixels, each entry 21 and each category a
     * 6-pixel gap. Reordering or adding entries moves the drawn rows and the clickable rows
     * together.
     */
    private static final PaletteCategory[] PALETTE = {
        new PaletteCategory("Поток", 0xFF4A8A5A, new QuestNode.NodeType[]{
            QuestNode.NodeType.START,
            QuestNode.NodeType.END,
            QuestNode.NodeType.CONDITION,
            QuestNode.NodeType.NEXT_QUEST
        }),
        new PaletteCategory("Задания", 0xFF5A7AAA, new QuestNode.NodeType[]{
            QuestNode.NodeType.KILL,
            QuestNode.NodeType.VISIT,
            QuestNode.NodeType.DELIVER,
            QuestNode.NodeType.RETURN,
            QuestNode.NodeType.REWARD
        }),
        new PaletteCategory("Диалог", 0xFF4A9090, new QuestNode.NodeType[]{
            QuestNode.NodeType.DIALOGUE,
            QuestNode.NodeType.CHOICE
        }),
        new PaletteCategory("Утилиты", 0xFF8A6AAA, new QuestNode.NodeType[]{
            QuestNode.NodeType.ANIMATION,
            QuestNode.NodeType.SET_VAR,
            QuestNode.NodeType.SET_TAG
        }),
    };

    // Описание каждого типа ноды и подсказка
    private static final Map<QuestNode.NodeType, String> NODE_DESC = new EnumMap<>(QuestNode.NodeType.class);
    /**
     * Only eight types get a hint here. For every other type NODE_HINT.get returns null, and both
     * the palette description box and the right panel then leave out the green hint block.
     */
    private static final Map<QuestNode.NodeType, String> NODE_HINT = new EnumMap<>(QuestNode.NodeType.class);
    static {
        // Readers use getOrDefault with an empty string, so a type without an entry shows no
        // description at all rather than failing.
        NODE_DESC.put(QuestNode.NodeType.START,       "Точка старта квеста. В графе должна быть только одна.");
        NODE_DESC.put(QuestNode.NodeType.END,         "Успешное завершение квеста.");
        NODE_DESC.put(QuestNode.NodeType.KILL,        "Задание: убить N мобов указанного типа.");
        NODE_DESC.put(QuestNode.NodeType.VISIT,       "Задание: прийти в указанное место.");
        NODE_DESC.put(QuestNode.NodeType.DELIVER,     "Задание: принести предмет NPC.");
        NODE_DESC.put(QuestNode.NodeType.RETURN,      "Игрок должен вернуться к NPC.");
        NODE_DESC.put(QuestNode.NodeType.CONDITION,   "Ветвление: два выхода True / False по условию.");
        NODE_DESC.put(QuestNode.NodeType.DIALOGUE,    "NPC говорит текст, игрок выбирает ответ.");
        NODE_DESC.put(QuestNode.NodeType.CHOICE,      "Скрытый выбор без диалогового экрана.");
        NODE_DESC.put(QuestNode.NodeType.REWARD,      "Выдать предмет игроку в качестве награды.");
        NODE_DESC.put(QuestNode.NodeType.ANIMATION,   "Воспроизвести анимацию на NPC.");
        NODE_DESC.put(QuestNode.NodeType.SET_VAR,     "Установить переменную квеста.");
        NODE_DESC.put(QuestNode.NodeType.SET_TAG,     "Выдать игроку тег (проверяй через condition:tag).");
        NODE_DESC.put(QuestNode.NodeType.NEXT_QUEST,  "Запустить другой квест после этого.");

        NODE_HINT.put(QuestNode.NodeType.KILL,   "Перетащи яйцо спавна моба в слот на ноде");
        NODE_HINT.put(QuestNode.NodeType.DELIVER,"Перетащи предмет из инвентаря в слот на ноде");
        NODE_HINT.put(QuestNode.NodeType.REWARD, "Перетащи предмет-награду в слот на ноде");
        NODE_HINT.put(QuestNode.NodeType.VISIT,  "Кнопка 'Моя позиция' вставит текущие координаты");
        NODE_HINT.put(QuestNode.NodeType.DIALOGUE,"Каждый ответ создаёт отдельный выход из ноды");
        NODE_HINT.put(QuestNode.NodeType.CONDITION, "True — условие выполнено, False — нет");
        NODE_HINT.put(QuestNode.NodeType.SET_VAR, "Переменные можно проверять через условие var");
        NODE_HINT.put(QuestNode.NodeType.NEXT_QUEST,"Укажи имя файла квеста без .json");
    }

    // -------------------------------------------------------------------------
    // СОСТОЯНИЕ
    // -------------------------------------------------------------------------
    private final List<QuestNode>       nodes       = new ArrayList<>();
    /**
     * A connection holds the pin objects themselves rather than ids, so a pin must stay the same
     * object while linked. deleteNode removes links touching a removed node, and updateDialogData
     * removes links from outputs that no longer exist.
     */
    private final List<QuestConnection> connections = new ArrayList<>();

    /**
     * The scroll is kept in world units, already divided by the zoom. A world point therefore
     * appears on screen at LP + (x + scrollX) * currentScale, which is the order of the pose
     * transforms in drawCanvas.
     */
    private double scrollX = 0, scrollY = 0;
    /**
     * Zoom factor. The mouse-wheel handler keeps it between 0.2 and 2.5.
     */
    private double currentScale = 1.0;

    private boolean    isDraggingCanvas = false;
    private QuestNode  draggedNode      = null;
    /**
     * World-space offset from the dragged node's corner to the point where it was grabbed. Keeping
     * it stops the node from jumping to put its corner under the cursor.
     */
    private double     dragOffX, dragOffY;
    /**
     * The output pin a wire is being drawn from. It is set when a press lands on an output and
     * cleared on release, whether or not the wire landed on an input.
     */
    private QuestPin   selectedPin      = null;

    private QuestNode  activeNode  = null;
    /**
     * Recomputed at the start of every drawCanvas call.
     */
    private QuestNode  hoveredNode = null;   // для подсветки под курсором

    // Undo
    private final Deque<String> undoStack = new ArrayDeque<>();
    /**
     * Each snapshot is a whole-graph JSON string taken before a structural change. Once 40 are
     * held, the oldest is dropped from the front before the new one is pushed at the back.
     */
    private static final int MAX_UNDO = 40;

    // Copy/paste буфер
    private QuestNode.NodeType copyType = null;
    /**
     * Only the type and data string are copied. Position and connections are not copied, and a
     * paste creates a fresh node at the visible centre.
     */
    private String             copyData = "";

    // Hover палитры
    private QuestNode.NodeType paletteHovered = null;

    // Предмет в руке (взят из инвентаря, кладётся в слот ноды)
    private ItemStack carriedStack = ItemStack.f_41583_;

    /**
     * Sent with the initial quest request and with every save packet.
     */
    private final int entityId;
    /**
     * Set while the screen writes into its own boxes. Every responder checks it, so a programmatic
     * fill does not write half-filled values back into the node's data or rebuild dialogue outputs
     * partway through a load.
     */
    private boolean updatingGUI = false;

    // -------------------------------------------------------------------------
    // ВИДЖЕТЫ ПРАВОЙ ПАНЕЛИ
    // -------------------------------------------------------------------------
    private EditBox fileNameField;
    /**
     * Shared by KILL, DELIVER, REWARD and the value of most condition types. How its text is
     * merged into data depends on the active node's type, as onRpDataChanged shows.
     */
    private EditBox rpData;
    private EditBox rpCount;
    private EditBox rpVX, rpVY, rpVZ, rpVR, rpVName;
    private Button rpPasteMyPos;
    private Button rpPasteTarget;
    private EditBox rpSVKey, rpSVVal;
    private EditBox rpSingle;
    private EditBox rpDialogText;
    /**
     * One box per dialogue answer, created on demand. Each answer stands for one dynamic output
     * pin, and updateDialogData keeps the node's output count equal to this list's size.
     */
    private final List<EditBox> rpAnswers = new ArrayList<>();
    private Button rpAddAns, rpRemAns;
    /**
     * Not registered as a widget. It is drawn and clicked only through explicit calls from this
     * screen, and hideAllRightPanel never touches it.
     */
    private ConditionDropdown rpCondDrop;

    // Поля переменной quest var
    private EditBox rpVarKey;
    /**
     * Data stores the operator text, not this index. selectNode maps the text back to an index and
     * falls back to 0, the ">" button, for an operator it does not know.
     */
    private int     rpVarOpIdx = 0;   // индекс в VAR_OPS
    private EditBox rpVarVal;
    /**
     * The operator buttons are laid out, drawn and hit-tested by their index in this array.
     */
    private static final String[] VAR_OPS = {">", "<", "=", ">=", "<="};

    // Условия без значения (флаг-условия)
    private static final Set<String> NO_VALUE_CONDS = new HashSet<>(Arrays.asList("sharingan", "uchiha"));

    // Быстрые кнопки для SET_VAR (заполняются в quickInsertBtn)
    private final List<QBtn> qBtns = new ArrayList<>();
    /**
     * Screen rectangle of one quick-insert card plus the key and value it writes. The list is
     * rebuilt while SET_VAR properties are drawn and is read by the next mouse press.
     */
    record QBtn(int x, int y, int w, int h, String key, String val) {}

    // Скролл правой панели
    private int rpScrollY = 0;
    // Скролл левой палитры
    private int paletteScrollY = 0;
    // Высота содержимого палитры (вычисляется при отрисовке)
    private int paletteContentH = 0;

    // -------------------------------------------------------------------------
    // КОНСТРУКТОР
    // -------------------------------------------------------------------------
    public QuestEditorScreen(int entityId) {
        super(Component.m_237113_("Quest Editor"));
        this.entityId = entityId;
        try {
            // The request goes out as soon as the screen is built. Any exception from sending is
            // swallowed, so a failed send still leaves the editor open with an empty graph.
            NetworkHandler.CHANNEL.sendToServer(new PacketRequestQuest(entityId));
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing before init has built fileNameField. Once the field exists, the name goes
     * straight into it, and init carries that text over on any later rebuild.
     */
    public void setFilename(String name) {
        if (fileNameField != null) fileNameField.m_94144_(name);
    }

    // -------------------------------------------------------------------------
    // ИНИЦИАЛИЗАЦИЯ GUI
    // -------------------------------------------------------------------------
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // rx and rw are the left edge and width shared by the right-panel boxes and buttons built
        // below.
        int rx = f_96543_ - RP + 10;
        int rw = RP - 22;

        // The 140 px field is centred over the canvas. canvasFieldX subtracts half its width.
        // A resize builds every widget anew, so the typed name is carried over.
        String fileName = fileNameField != null ? fileNameField.m_94155_() : "";
        fileNameField = new EditBox(f_96547_, canvasFieldX(), 5, 140, 20,
                Component.m_237113_("имя_квеста"));
        fileNameField.m_94199_(64);
        fileNameField.m_94144_(fileName);
        fileNameField.m_257771_(Component.m_237113_("имя_файла_квеста"));
        m_142416_(fileNameField);

        // ---- общее ----
        rpData = rp(rx, 115, rw, 18, "Данные", 256);
        // Responders fire on every text change, including writes made by the screen itself, hence
        // the updatingGUI check. With no active node there is nothing to write into.
        rpData.m_94151_(t -> { if (!updatingGUI && activeNode != null) onRpDataChanged(t); });

        // Five characters allow counts up to 99999.
        rpCount = rp(rx, 163, 50, 18, "Кол-во", 5);
        rpCount.m_94151_(t -> { if (!updatingGUI && activeNode != null) onRpCountChanged(t); });

        // ---- координаты ----
        rpVX   = rp(rx,          115, 45, 18, "X",       8);
        // The VISIT boxes start at the same Y as rpData because only one node type's boxes are
        // visible at once. drawNodeProperties moves and resizes them every frame, so these
        // coordinates only matter until the first layout.
        rpVY   = rp(rx + 52,     115, 45, 18, "Y",       8);
        rpVZ   = rp(rx + 104,    115, 45, 18, "Z",       8);
        rpVR   = rp(rx,          163, 45, 18, "Радиус",  6);
        rpVName = rp(rx + 52,    163, rw - 52, 18, "Название точки", 64);
        // Any of the five boxes rebuilds the whole "x;y;z;r;name" string, so editing one field
        // never drops the others.
        Runnable syncVisit = () -> { if (!updatingGUI && activeNode != null) syncVisitData(); };
        rpVX.m_94151_(t -> syncVisit.run());
        rpVY.m_94151_(t -> syncVisit.run());
        rpVZ.m_94151_(t -> syncVisit.run());
        rpVR.m_94151_(t -> syncVisit.run());
        rpVName.m_94151_(t -> syncVisit.run());

        rpPasteMyPos = btn("Моя позиция", rx, 188, rw, () -> {
            if (Minecraft.m_91087_().f_91074_ != null) {
                var p = Minecraft.m_91087_().f_91074_;
                // The flag is held over the three writes so syncVisitData runs once afterwards
                // instead of once per partial write.
                updatingGUI = true;
                // The int cast truncates toward zero, so a player standing at x = -3.7 gets -3,
                // not -4.
                rpVX.m_94144_(String.valueOf((int) p.m_20185_()));
                rpVY.m_94144_(String.valueOf((int) p.m_20186_()));
                rpVZ.m_94144_(String.valueOf((int) p.m_20189_()));
                updatingGUI = false;
                syncVisitData();
            }
        });
        // Writing into rpData fires its responder, so the chosen id also lands in the active
        // node's data. With no saved id the box gets minecraft:zombie.
        rpPasteTarget = btn("Вставить ID моба", rx, 163, rw, () ->
                rpData.m_94144_(ClientEvents.savedEntityId.isEmpty() ? "minecraft:zombie" : ClientEvents.savedEntityId));

        // ---- SET_VAR ----
        rpSVKey = rp(rx,               115, (rw - 6) / 2, 18, "Ключ переменной", 32);
        // The two boxes are each (233 - 6) / 2 = 113 pixels wide, and the value box starts 8
        // pixels after the key box ends.
        rpSVVal = rp(rx + (rw-6)/2 + 8, 115, (rw - 6) / 2, 18, "Значение", 32);
        // The result is "key;value", for example "kills;+1" with the key kills and the value +1.
        Runnable syncSV = () -> { if (!updatingGUI && activeNode != null) activeNode.data = rpSVKey.m_94155_() + ";" + rpSVVal.m_94155_(); };
        rpSVKey.m_94151_(t -> syncSV.run());
        rpSVVal.m_94151_(t -> syncSV.run());

        // ---- однострочник ----
        rpSingle = rp(rx, 115, rw, 18, "Значение", 128);
        // RETURN, ANIMATION, SET_TAG and NEXT_QUEST keep the box text as their data unchanged.
        rpSingle.m_94151_(t -> { if (!updatingGUI && activeNode != null) activeNode.data = t; });

        // ---- диалог ----
        rpDialogText = rp(rx, 115, rw, 18, "Текст NPC...", 256);
        // No active-node check is needed here because updateDialogData returns early when nothing
        // is selected.
        rpDialogText.m_94151_(t -> { if (!updatingGUI) updateDialogData(); });
        // Adding an answer, even an empty one, adds an output pin at once through
        // updateDialogData.
        rpAddAns = btn("+ Добавить ответ", rx, 145, rw/2-2, () -> addAnswer(""));
        rpRemAns = btn("- Убрать ответ",   rx + rw/2+2, 145, rw/2-2, this::removeLastAnswer);

        // ---- дропдаун условия ----
        rpCondDrop = new ConditionDropdown(rx, 115, rw);
        // Смена типа условия прячет поля прежнего типа, иначе видимое rpData перекрывает поле ключа var
        rpCondDrop.setChangeListener(() -> { if (!updatingGUI && activeNode != null) { hideAllRightPanel(); syncConditionData(); } });

        // ---- поля quest var ----
        rpVarKey = rp(rx, 180, (rw - 8) / 2, 18, "имя_переменной", 32);
        // Changing the key or the value rebuilds the full "var;key;op;value" string.
        rpVarKey.m_94151_(t -> { if (!updatingGUI && activeNode != null) syncConditionData(); });
        rpVarVal = rp(rx + (rw-8)/2 + 36, 180, (rw-8)/2 - 28, 18, "число", 16);
        rpVarVal.m_94151_(t -> { if (!updatingGUI && activeNode != null) syncConditionData(); });

        // The panel starts empty unless a resize rebuilt it with a node still selected.
        hideAllRightPanel();
        if (activeNode != null) selectNode(activeNode);
    }

    /**
     * Each box starts hidden and is registered with the screen. drawNodeProperties later positions
     * and shows it, and hideAllRightPanel hides it again. The placeholder text is drawn in dark
     * grey.
     */
    private EditBox rp(int x, int y, int w, int h, String hint, int maxLen) {
        EditBox box = new EditBox(f_96547_, x, y, w, h, Component.m_237119_());
        box.m_94199_(maxLen);
        box.m_257771_(Component.m_237113_(hint).m_130938_(s -> s.m_178520_(0x444444)));
        box.m_94194_(false);
        m_142416_(box);
        return box;
    }

    /**
     * Buttons are 18 pixels tall and start hidden like the boxes. A press on one runs the Runnable
     * given here.
     */
    private Button btn(String label, int x, int y, int w, Runnable action) {
        Button b = Button
                .m_253074_(Component.m_237113_(label), btn2 -> action.run())
                .m_252987_(x, y, w, 18).m_253136_();
        b.f_93624_ = false;
        m_142416_(b);
        return b;
    }

    // -------------------------------------------------------------------------
    // ТИК + ВВОД
    // -------------------------------------------------------------------------
    @Override
    public void m_86600_() {
        // The per-tick update is passed to every box, including each answer box. tickField skips a
        // null field, so a tick before init does not fail.
        super.m_86600_();
        if (fileNameField != null) fileNameField.m_94120_();
        tickField(rpData); tickField(rpCount);
        tickField(rpVX); tickField(rpVY); tickField(rpVZ); tickField(rpVR); tickField(rpVName);
        tickField(rpSVKey); tickField(rpSVVal);
        tickField(rpSingle); tickField(rpDialogText);
        tickField(rpVarKey); tickField(rpVarVal);
        for (EditBox b : rpAnswers) b.m_94120_();
    }

    private void tickField(EditBox f) { if (f != null) f.m_94120_(); }

    @Override
    public boolean m_5534_(char c, int mod) {
        // Answer boxes get each typed character before the base screen's own dispatch, and the
        // first box that accepts it ends the search.
        for (EditBox b : rpAnswers) if (b.m_5534_(c, mod)) return true;
        return super.m_5534_(c, mod);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        for (EditBox b : rpAnswers) if (b.m_7933_(key, scan, mod)) return true;
        // Shortcuts act only when no text box is focused. Ctrl+Z or Delete typed inside a field
        // therefore edit the text, not the graph.
        boolean anyFocused = isFocused(fileNameField) || isFocused(rpData) || isFocused(rpCount)
                || isFocused(rpVX) || isFocused(rpVY) || isFocused(rpVZ) || isFocused(rpVR) || isFocused(rpVName)
                || isFocused(rpSVKey) || isFocused(rpSVVal) || isFocused(rpVarKey) || isFocused(rpVarVal)
                || isFocused(rpSingle) || isFocused(rpDialogText)
                || rpAnswers.stream().anyMatch(AbstractWidget::m_93696_);

        if (!anyFocused) {
            // Ctrl+Z / S / C / V
            if (m_96637_()) {
                // Undo and save work with or without a selection. Copy needs a selected node, and
                // paste needs something copied.
                if (key == GLFW.GLFW_KEY_Z) { undo(); return true; }
                if (key == GLFW.GLFW_KEY_S) { saveQuest(); return true; }
                if (key == GLFW.GLFW_KEY_C && activeNode != null) {
                    copyType = activeNode.type;
                    copyData = activeNode.data;
                    return true;
                }
                if (key == GLFW.GLFW_KEY_V && copyType != null) {
                    // The snapshot is taken before the node is added, so one undo removes the
                    // pasted node.
                    saveUndoState();
                    QuestNode n = new QuestNode(copyType, visibleCenterX(), visibleCenterY());
                    n.data = copyData;
                    // Dialogue and choice nodes need their output pins rebuilt from the copied
                    // string. "Hello;Yes;No" splits into three parts, the first being the NPC
                    // text, so it gives two outputs; a string with no ";" gives none.
                    if (n.type == QuestNode.NodeType.DIALOGUE || n.type == QuestNode.NodeType.CHOICE) {
                        String[] p = copyData.split(";");
                        n.updateDynamicOutputs(p.length > 1 ? p.length - 1 : 0);
                    }
                    nodes.add(n);
                    // Selecting the pasted node fills the panel from the copied data.
                    selectNode(n);
                    return true;
                }
            }
            // The snapshot is taken before deletion, so undo restores the node together with its
            // connections.
            if (key == GLFW.GLFW_KEY_DELETE && activeNode != null) {
                saveUndoState();
                deleteNode(activeNode);
                return true;
            }
            // Escape only deselects when a node is selected. Otherwise the key goes on to the base
            // screen.
            if (key == GLFW.GLFW_KEY_ESCAPE && activeNode != null) {
                deselectNode();
                return true;
            }
        }
        return super.m_7933_(key, scan, mod);
    }

    /**
     * A box counts only when it is both visible and focused, so a hidden box that kept focus from
     * an earlier node does not block shortcuts.
     */
    private boolean isFocused(EditBox b) { return b != null && b.m_94213_() && b.m_93696_(); }

    // -------------------------------------------------------------------------
    // МЫШЬ
    // -------------------------------------------------------------------------
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Every answer box is given its focus state on each press, so clicking one answer
        // unfocuses the others.
        boolean hitAnswer = false;
        for (EditBox b : rpAnswers) {
            if (b.m_6375_(mx, my, btn)) { hitAnswer = true; b.m_93692_(true); }
            else b.m_93692_(false);
        }
        // A hit on an answer also unfocuses the NPC text and file name boxes and ends the press
        // there.
        if (hitAnswer) { if (rpDialogText != null) rpDialogText.m_93692_(false); if (fileNameField != null) fileNameField.m_93692_(false); return true; }

        // The dropdown is checked before the panel and canvas tests because its open list lies
        // over other right-panel content. syncConditionData then writes the current condition type
        // even when the press only opened the list.
        if (activeNode != null && activeNode.type == QuestNode.NodeType.CONDITION) {
            if (rpCondDrop.mouseClicked(mx, my)) {
                syncConditionData();
                return true;
            }
        }

        // Кнопки верхней панели
        if (my >= 4 && my <= TH - 4 && mx >= f_96543_ - RP) {
            // bw = (255 - 8) / 2 - 2 = 121, so Load spans lx to lx + 121 and Save starts 2 pixels
            // later. drawTopBar paints the buttons with the same numbers.
            int bw = (RP-8)/2-2, lx = f_96543_-RP+4, sx = lx+bw+2;
            if (mx >= lx && mx < lx+bw) { loadQuestFromFile(); return true; }
            if (mx >= sx && mx < sx+bw) { saveQuest(); return true; }
        }

        // Левая панель — добавление ноды по клику
        if (mx < LP) {
            // Every press inside the palette column is consumed, even one between entries or below
            // the list. Only a press on an entry takes a snapshot and adds a node at the visible
            // centre.
            QuestNode.NodeType picked = paletteTypeAt((int) my);
            if (picked != null) {
                saveUndoState();
                QuestNode n = new QuestNode(picked, visibleCenterX(), visibleCenterY());
                nodes.add(n);
                selectNode(n);
                return true;
            }
            return true;
        }

        // QBtn для SET_VAR быстрые кнопки
        for (QBtn qb : qBtns) {
            // The rectangles come from the previous frame, so a quick card is clickable only where
            // it was last drawn. The boxes are filled under updatingGUI, and the node's data is
            // set once directly afterwards.
            if (mx >= qb.x() && mx <= qb.x() + qb.w() && my >= qb.y() && my <= qb.y() + qb.h()) {
                updatingGUI = true;
                rpSVKey.m_94144_(qb.key()); rpSVVal.m_94144_(qb.val());
                updatingGUI = false;
                if (activeNode != null) activeNode.data = qb.key() + ";" + qb.val();
                return true;
            }
        }

        // Правая панель
        if (mx >= f_96543_ - RP) {
            // Кнопки условий (time / var)
            if (activeNode != null && activeNode.type == QuestNode.NodeType.CONDITION) {
                // The day/night and operator buttons are painted, not widgets. Their hits are
                // tested here against condValueY, which the last drawNodeProperties call saved.
                String cond = rpCondDrop.getSelected();
                int rx2 = f_96543_ - RP;
                // Кнопки day/night
                if (cond.equals("time")) {
                    // The label takes 11 pixels, then come two 22-pixel-tall buttons, each (255 -
                    // 24) / 2 = 115 pixels wide and 4 apart, matching the drawing in
                    // drawNodeProperties.
                    int bw = (RP-20-4)/2, by = findCondValueY();
                    if (my >= by+11 && my <= by+33) {
                        // Writing rpData fires onRpDataChanged, which stores "time;day".
                        // syncConditionData then writes the same string again.
                        if (mx >= rx2+8 && mx <= rx2+8+bw) { rpData.m_94144_("day"); syncConditionData(); return true; }
                        if (mx >= rx2+12+bw && mx <= rx2+12+bw*2) { rpData.m_94144_("night"); syncConditionData(); return true; }
                    }
                }
                // Кнопки операторов для var
                if (cond.equals("var")) {
                    // (235 - 4 * 3) / 5 = 44 pixels per operator button, with 3-pixel gaps, the
                    // same as the drawing code.
                    int opW = (RP - 20 - (VAR_OPS.length-1)*3) / VAR_OPS.length;
                    int by = findCondValueY();  // кнопки операторов под полем
                    // The operator row sits 44 pixels under condValueY: 33 for the variable-name
                    // label and box, then 11 for the operator label. The buttons are 20 pixels
                    // tall.
                    if (my >= by+44 && my <= by+64) {
                        for (int oi = 0; oi < VAR_OPS.length; oi++) {
                            int ox = rx2+8 + oi*(opW+3);
                            if (mx >= ox && mx <= ox+opW) { rpVarOpIdx = oi; syncConditionData(); return true; }
                        }
                    }
                }
            }
            // Any other right-panel press goes to the registered widgets.
            return super.m_6375_(mx, my, btn);
        }

        // Presses on the top bar above the canvas, where the file name box sits, and presses on
        // the status line go to the widgets before any canvas handling.
        if (my < TH || my > f_96544_ - BH) return super.m_6375_(mx, my, btn);

        // Инвентарь (нижняя строка canvas)
        if (handleInventoryClick(mx, my)) return true;

        double wx = wX(mx), wy = wY(my);
        // Nodes are tested from the end of the list because later nodes are drawn on top, so the
        // first hit gets the press.
        for (int i = nodes.size()-1; i >= 0; i--) {
            QuestNode n = nodes.get(i);
            if (!n.isMouseOver(wx, wy)) continue;

            // Слот предмета на REWARD/KILL/DELIVER нодах
            if (n.type == QuestNode.NodeType.REWARD || n.type == QuestNode.NodeType.KILL
                    || n.type == QuestNode.NodeType.DELIVER) {
                // The item slot is an 18-unit square 22 units in from the node's right edge and 22
                // down, in world units. drawNode paints it in the same spot.
                int sx = (int) n.x + (int) n.width - 22, sy = (int) n.y + 22;
                if (wx >= sx && wx <= sx+18 && wy >= sy && wy <= sy+18) {
                    handleSlotClick(n, btn); return true;
                }
            }

            if (m_96638_()) {
                // Shift+клик по пину — удалить соединение
                for (QuestPin p : n.inputs)  if (p.isMouseOver(wx, wy)) { saveUndoState(); connections.removeIf(c -> c.inputPin  == p); return true; }
                for (QuestPin p : n.outputs) if (p.isMouseOver(wx, wy)) { saveUndoState(); connections.removeIf(c -> c.outputPin == p); return true; }
            } else {
                // A plain press on an output pin starts a wire. The release handler below finishes
                // it.
                for (QuestPin p : n.outputs) if (p.isMouseOver(wx, wy)) { selectedPin = p; return true; }
            }
            // For the left button, Shift deletes the node. Otherwise the press starts a drag and
            // selects the node.
            if (btn == 0) {
                if (m_96638_()) {
                    saveUndoState(); deleteNode(n); return true;
                }
                draggedNode = n; dragOffX = wx - n.x; dragOffY = wy - n.y;
                selectNode(n); return true;
            }
            // Presses with other buttons over a node are consumed without effect.
            return true;
        }

        // A press on empty canvas deselects and starts panning. isDraggingCanvas stays set until
        // the next release.
        if (!isInRightPanel(mx, my)) deselectNode();
        isDraggingCanvas = true;
        return super.m_6375_(mx, my, btn);
    }

    /**
     * With an item on the cursor, the slot takes it and the item's id fills the node's data. With
     * an empty cursor, only a right click (button 1) clears the slot and the data. The count comes
     * from rpCount even when the slot belongs to a node other than the selected one, and defaults
     * to 1 when that box is empty.
     */
    private void handleSlotClick(QuestNode n, int btn) {
        if (!carriedStack.m_41619_()) {
            if (n.type == QuestNode.NodeType.KILL) {
                // Carrying minecraft:zombie_spawn_egg with 3 in rpCount gives the data
                // "minecraft:zombie;3".
                String mob = getMobFromEgg(carriedStack);
                String cnt = rpCount.m_94155_().isEmpty() ? "1" : rpCount.m_94155_();
                n.data = mob + ";" + cnt;
                // The panel box is refreshed only when this node is selected. The write happens
                // under updatingGUI so the responder does not rebuild data a second time.
                if (activeNode == n) { updatingGUI = true; rpData.m_94144_(mob); updatingGUI = false; }
            } else if (n.type == QuestNode.NodeType.DELIVER) {
                String itemId = ForgeRegistries.ITEMS.getKey(carriedStack.m_41720_()).toString();
                String cnt = rpCount.m_94155_().isEmpty() ? "1" : rpCount.m_94155_();
                n.data = itemId + ";" + cnt;
                if (activeNode == n) { updatingGUI = true; rpData.m_94144_(itemId); updatingGUI = false; }
            } else {
                n.data = ForgeRegistries.ITEMS.getKey(carriedStack.m_41720_()).toString();
                if (activeNode == n) { updatingGUI = true; rpData.m_94144_(n.data); updatingGUI = false; }
            }
            // The slot keeps a copy of the stack and the cursor is emptied, so one carried item
            // fills one slot.
            n.displayItem = carriedStack.m_41777_();
            carriedStack = ItemStack.f_41583_;
        } else if (btn == 1) {
            n.displayItem = ItemStack.f_41583_;
            n.data = "";
            // The count box goes back to 1 to match the emptied data.
            if (activeNode == n) { updatingGUI = true; rpData.m_94144_(""); rpCount.m_94144_("1"); updatingGUI = false; }
        }
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        // Looks for an input pin under the cursor on any node, and only the first match is used. A
        // link identical to an existing one is not added again.
        if (selectedPin != null) {
            double wx = wX(mx), wy = wY(my);
            for (QuestNode n : nodes) for (QuestPin ip : n.inputs) if (ip.isMouseOver(wx, wy)) {
                boolean dup = connections.stream().anyMatch(c -> c.inputPin == ip && c.outputPin == selectedPin);
                // A snapshot is taken only when a link is actually added.
                if (!dup) { saveUndoState(); connections.add(new QuestConnection(selectedPin, ip)); }
                break;
            }
            selectedPin = null;
        }
        // Any release ends both node dragging and panning.
        draggedNode = null; isDraggingCanvas = false;
        return super.m_6348_(mx, my, btn);
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (draggedNode != null) {
            // rx and ry are where the node's corner must go to keep the grab offset.
            double rx = wX(mx) - dragOffX, ry = wY(my) - dragOffY;
            if (m_96639_()) { draggedNode.x = rx; draggedNode.y = ry; }
            else {
                // Unless Alt is held, as the canvas hints describe, the corner snaps to the
                // 20-unit grid. For example, rx = 33 gives round(1.65) * 20 = 40, and rx = 29
                // gives round(1.45) * 20 = 20.
                draggedNode.x = Math.round(rx / 20.0) * 20;
                draggedNode.y = Math.round(ry / 20.0) * 20;
            }
            return true;
        }
        // Mouse deltas are screen pixels, and dividing by the zoom makes the canvas follow the
        // cursor exactly. At scale 2, a 10-pixel move shifts the scroll by 5 world units.
        if (isDraggingCanvas) { scrollX += dx / currentScale; scrollY += dy / currentScale; return true; }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Скролл левой палитры
        if (mx < LP && my >= TH) {
            // Each wheel notch moves 14 pixels. The upper bound is applied later in drawLeftPanel,
            // where the content height is known.
            paletteScrollY = Math.max(0, paletteScrollY - (int)(delta * 14));
            return true;
        }
        // Скролл правой панели
        if (isInRightPanel(mx, my)) {
            // The right panel's scroll is clamped only at 0.
            rpScrollY = Math.max(0, rpScrollY - (int)(delta * 14));
            return true;
        }
        // Зум канваса
        if (isInCanvas(mx, my) && m_96637_()) {
            double oldScale = currentScale;
            // Each notch changes the zoom by 0.1, within 0.2 to 2.5. It needs the same Ctrl check
            // that the Ctrl shortcuts use.
            currentScale = Math.max(0.2, Math.min(2.5, currentScale + delta * 0.1));
            // The scroll is recomputed so the world point under the cursor stays put. At scale 1,
            // scrollX 0 and a cursor 110 pixels into the canvas, wMx is 110. Zooming to 1.1 gives
            // scrollX = 110 / 1.1 - 110 = -10, and wX then returns 110 again.
            double wMx = (mx-LP)/oldScale - scrollX, wMy = (my-TH)/oldScale - scrollY;
            scrollX = (mx-LP)/currentScale - wMx;
            scrollY = (my-TH)/currentScale - wMy;
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // -------------------------------------------------------------------------
    // РЕНДЕР
    // -------------------------------------------------------------------------
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Фоны
        g.m_280509_(LP, TH, f_96543_ - RP, f_96544_ - BH, C_BG_CANVAS);
        // Drawing follows painter's order: the grid over the canvas fill, then the panels, then
        // the canvas content, then the right panel and status line over them.
        drawGrid(g);
        drawTopBar(g, mx, my);
        drawLeftPanel(g, mx, my);
        drawCanvas(g, mx, my, pt);
        drawRightPanel(g, mx, my, pt);
        drawStatusBar(g);

        // The base render draws the registered widgets after the custom panels, so boxes and
        // buttons appear on top of them.
        super.m_88315_(g, mx, my, pt);

        // The dropdown is drawn once more after the widgets so its open list covers any box
        // beneath it. drawNodeProperties raised the flag while laying out a condition node.
        if (deferCondDrop) {
            rpCondDrop.render(g, mx, my, f_96547_);
            deferCondDrop = false;
        }

        // The carried item follows the cursor, shifted by 8 so the 16-pixel icon is centred on it,
        // and is drawn last so nothing covers it.
        if (!carriedStack.m_41619_())
            g.m_280480_(carriedStack, mx - 8, my - 8);
    }

    // -------------------------------------------------------------------------
    // ВЕРХНЯЯ ПАНЕЛЬ
    // -------------------------------------------------------------------------
    private void drawTopBar(GuiGraphics g, int mx, int my) {
        g.m_280509_(0, 0, f_96543_, TH, C_HEADER);
        g.m_280509_(0, TH-1, f_96543_, TH, C_BORDER);
        g.m_280137_(f_96547_, "РЕДАКТОР", LP/2, 10, 0x666666);
        g.m_280509_(LP-1, 0, LP, TH, C_BORDER);

        // Undo/Copy инфо
        String undoInfo = undoStack.isEmpty() ? "" : undoStack.size() + " отмен";
        if (!undoInfo.isEmpty())
            g.m_280056_(f_96547_, undoInfo, LP+6, 10, 0x444444, false);
        if (copyType != null)
            g.m_280056_(f_96547_, "Буфер: " + copyType.name, LP+70, 10, 0x444455, false);

        // Имя файла
        g.m_280056_(f_96547_, "Имя:", canvasFieldX() - f_96547_.m_92895_("Имя:") - 4, 10, 0x555555, false);

        // Кнопки верхней панели (Загрузить / Сохранить) — внутри правой панели в самом верху
        g.m_280509_(f_96543_ - RP, 0, f_96543_-RP+1, TH, C_BORDER);
        // This is the same geometry the press test uses: 121-pixel buttons spanning y 4 to 26.
        int bw = (RP-8)/2-2, by = 4, bh = TH-8;
        int lx = f_96543_-RP+4;
        boolean lhov = mx>=lx&&mx<lx+bw&&my>=by&&my<by+bh;
        g.m_280509_(lx, by, lx+bw, by+bh, lhov?0xFF253545:0xFF1A2530);
        g.m_280509_(lx, by+bh-1, lx+bw, by+bh, 0xFF3A5A7A);
        g.m_280137_(f_96547_, "Загрузить", lx+bw/2, by+7, lhov?0xFFCCDDEE:0xFF6A8A9A);
        // sx = width - RP + 6 + bw equals lx + bw + 2, the Save start used by the press test.
        int sx = f_96543_-RP+6+bw;
        boolean shov = mx>=sx&&mx<sx+bw&&my>=by&&my<by+bh;
        g.m_280509_(sx, by, sx+bw, by+bh, shov?0xFF253525:0xFF1A2A1A);
        g.m_280509_(sx, by+bh-1, sx+bw, by+bh, 0xFF3A7A3A);
        g.m_280137_(f_96547_, "Сохранить", sx+bw/2, by+7, shov?0xFFCCEECC:0xFF6A9A6A);
    }

    private int canvasFieldX() { return LP + (f_96543_ - LP - RP)/2 - 70; }

    // -------------------------------------------------------------------------
    // ЛЕВАЯ ПАНЕЛЬ (палитра)
    // -------------------------------------------------------------------------
    private void drawLeftPanel(GuiGraphics g, int mx, int my) {
        g.m_280509_(0, TH, LP, f_96544_, C_BG_PANEL);
        g.m_280509_(LP-1, TH, LP, f_96544_, C_BORDER);

        // Тело скроллируемого списка
        int tooltipY = f_96544_ - BH - 90;
        // The scrollable list runs from TH down to the description box, which takes the bottom 90
        // pixels above the status line.
        int paletteH = tooltipY - TH;
        // Scrolling moves the list up. At zero scroll, rows start 8 pixels under the top bar.
        int y = TH + 8 - paletteScrollY;
        // Rebuilt each frame from the rows actually drawn, so it stays null while the cursor is
        // off every row.
        paletteHovered = null;

        // Клиповый регион
        g.m_280588_(0, TH, LP, tooltipY);

        // The row advances here (16, 21 and 6 pixels) must match paletteTypeAt, or presses would
        // land on a different entry than the one highlighted.
        for (PaletteCategory cat : PALETTE) {
            // Заголовок категории
            g.m_280056_(f_96547_, cat.label().toUpperCase(), 10, y+2, cat.color(), false);
            int tw = f_96547_.m_92895_(cat.label().toUpperCase());
            // The rule after the header keeps the category's RGB and replaces its alpha with 0x44.
            g.m_280509_(12+tw, y+6, LP-8, y+7, cat.color()&0xFFFFFF|0x44000000);
            y += 16;

            for (QuestNode.NodeType type : cat.types()) {
                boolean hov = mx >= 0 && mx < LP && my >= y && my < y+20;
                if (hov) paletteHovered = type;
                if (hov) g.m_280509_(4, y, LP-4, y+20, 0xFF222222);
                g.m_280509_(4, y+3, 7, y+17, type.color);
                g.m_280056_(f_96547_, type.name, 12, y+6, hov?0xFFEEEEEE:0xFF909090, false);
                if (hov) g.m_280056_(f_96547_, "›", LP-14, y+6, 0xFF555555, false);
                y += 21;
            }
            y += 6;
        }
        // This is the height of all rows at zero scroll. With these four categories it is 4 * 16 +
        // 14 * 21 + 4 * 6 = 382 pixels. The clamp that follows lets the last row reach the bottom
        // of the list area but no higher. It runs after the rows are drawn, so one frame can still
        // show an over-scrolled position.
        paletteContentH = y + paletteScrollY - TH - 8;
        // Ограничить скролл
        paletteScrollY = Math.min(paletteScrollY, Math.max(0, paletteContentH - paletteH));

        g.m_280618_();  // конец клипа

        // Скроллбар палитры
        if (paletteContentH > paletteH) {
            int sbX = LP - 4, sbW = 3;
            // The thumb length is proportional to the visible fraction and at least 16 pixels. For
            // example, a 300-pixel area over 382 pixels of content gives 300 * 300 / 382 = 235.
            int sbH = Math.max(16, paletteH * paletteH / paletteContentH);
            // Scroll from 0 to (content - visible) maps onto thumb travel from 0 to (paletteH -
            // thumb). Math.max(1, ...) keeps the divisor above zero.
            int sbY = TH + (paletteH - sbH) * paletteScrollY / Math.max(1, paletteContentH - paletteH);
            g.m_280509_(sbX, TH, sbX+sbW, tooltipY, 0x22FFFFFF);
            g.m_280509_(sbX, sbY, sbX+sbW, sbY+sbH, 0x88AAAAAA);
        }

        // Разделитель + подсказка снизу палитры
        g.m_280509_(0, tooltipY, LP, f_96544_-BH, 0xFF0D0D0D);
        g.m_280509_(0, tooltipY, LP, tooltipY+1, C_BORDER);

        if (paletteHovered != null) {
            // Заголовок подсказки
            g.m_280056_(f_96547_, "§e" + paletteHovered.name, 8, tooltipY+6, 0xFFFFFF, false);
            // Описание
            String desc = NODE_DESC.getOrDefault(paletteHovered, "");
            // The description wraps to 174 pixels. The hint starts at a fixed 40 pixels below it,
            // which leaves room for four 10-pixel lines.
            drawWordWrap(g, desc, 8, tooltipY+20, LP-16, 0x888888);
            // Подсказка как использовать
            String hint = NODE_HINT.get(paletteHovered);
            if (hint != null) {
                drawWordWrap(g, "§a" + hint, 8, tooltipY+60, LP-16, 0x558855);
            }
        } else {
            g.m_280056_(f_96547_, "§7Наведи на тип узла", 8, tooltipY+6, 0x555555, false);
            g.m_280056_(f_96547_, "§8чтобы увидеть описание", 8, tooltipY+18, 0x444444, false);
            g.m_280056_(f_96547_, "§8Клик — добавить на холст", 8, tooltipY+32, 0x444444, false);
        }
    }
    /**
     * Raised by drawNodeProperties for a condition node and lowered by the main render after its
     * extra dropdown draw. It carries the request from panel layout to the final overlay pass.
     */
    private boolean deferCondDrop = false;

    // -------------------------------------------------------------------------
    // КАНВАС
    // -------------------------------------------------------------------------
    private void drawCanvas(GuiGraphics g, int mx, int my, float pt) {
        // Определяем ноду под курсором
        hoveredNode = null;
        // Hover uses the same top-first order as presses, so the highlighted node is the one a
        // press would take.
        if (isInCanvas(mx, my)) {
            double wx = wX(mx), wy = wY(my);
            for (int i = nodes.size()-1; i >= 0; i--) {
                if (nodes.get(i).isMouseOver(wx, wy)) { hoveredNode = nodes.get(i); break; }
            }
        }

        // The pose moves to the canvas corner, scales, then translates by the world scroll.
        // Everything up to the pop is therefore drawn in world units, the inverse of wX and wY.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(LP, TH, 0);
        g.m_280168_().m_85841_((float) currentScale, (float) currentScale, 1f);
        g.m_280168_().m_85837_(scrollX, scrollY, 0);

        // Wires are drawn before nodes so the nodes cover the wire ends.
        for (QuestConnection c : connections) {
            drawBezier(g,
                c.outputPin.getScreenX(), c.outputPin.getScreenY(),
                c.inputPin.getScreenX(),  c.inputPin.getScreenY(), c.outputPin.color);
        }
        // The wire being dragged ends at the cursor converted to world units, because the pose is
        // already scaled.
        if (selectedPin != null)
            drawBezier(g, selectedPin.getScreenX(), selectedPin.getScreenY(), wX(mx), wY(my), 0xFFAAAAAA);

        for (QuestNode node : nodes) drawNode(g, node, mx, my);

        g.m_280168_().m_85849_();

        // The inventory strip and the hint line are drawn in screen units after the pose is
        // restored, so zoom and scroll do not move them.
        drawInventoryStrip(g, mx, my);

        // Подсказки управления
        g.m_280056_(f_96547_,
            "§8ПКМ-таскать | Ctrl+Scroll-зум | Shift+ЛКМ-удалить | DEL-удалить | ALT-без сетки",
            LP+4, f_96544_ - BH - 12, 0x333333, false);
    }

    private void drawNode(GuiGraphics g, QuestNode node, int smx, int smy) {
        // The node's double coordinates are truncated to whole units for drawing.
        int x = (int) node.x, y = (int) node.y, w = (int) node.width, h = (int) node.height;
        int col = node.color;

        // Тень
        g.m_280509_(x+2, y+2, x+w+4, y+h+4, 0x55000000);
        g.m_280509_(x+1, y+1, x+w+3, y+h+3, 0x33000000);

        // Тело
        g.m_280509_(x,       y,       x+w,   y+h, 0xFF252525);
        // A 3-unit type-colour strip runs down the left edge, and the 20-unit header band has a
        // tinted divider at y + 19.
        g.m_280509_(x,       y,       x+3,   y+h, col);
        g.m_280509_(x+3,     y,       x+w,   y+20, 0xFF1C1C1C);
        // col & 0xFFFFFF | 0x66000000 keeps the type's RGB and replaces its alpha with 0x66.
        g.m_280509_(x+3, y+19, x+w, y+20, col&0xFFFFFF | 0x66000000);

        // Заголовок
        g.m_280056_(f_96547_, node.type.name, x+10, y+6, 0xFFEEEEEE, false);

        // Подзаголовок с данными — ВНУТРИ ноды, под разделителем
        String sum = node.getSummary();
        // Summaries longer than 19 characters are cut to 16 plus an ellipsis, 17 in total. A
        // 20-character summary therefore shows its first 16 characters and "…".
        if (!sum.isEmpty()) {
            g.m_280509_(x+3, y+20, x+w, y+34, 0xFF1E1E1E);
            String tr = sum.length() > 19 ? sum.substring(0, 16) + "…" : sum;
            g.m_280056_(f_96547_, tr, x+10, y+22, 0xFF888888, false);
        }

        // Обводка — выбранные подсвечены акцентом типа
        if (node == activeNode) {
            // The outline uses the type colour with full alpha forced on.
            int ac = col&0xFFFFFF | 0xFF000000;
            g.m_280509_(x-1, y-1, x+w+1, y, ac);
            g.m_280509_(x-1, y+h, x+w+1, y+h+1, ac);
            g.m_280509_(x-1, y-1, x, y+h+1, ac);
            g.m_280509_(x+w, y-1, x+w+1, y+h+1, ac);
            // Лёгкое свечение
            g.m_280509_(x-2, y-2, x+w+2, y-1, 0x88FFFFFF);
            g.m_280509_(x-2, y+h+1, x+w+2, y+h+2, 0x88FFFFFF);
        } else if (node == hoveredNode) {
            // Подсветка при наведении
            int hov = 0xFF3D3D3D;
            g.m_280509_(x-1, y-1, x+w+1, y, hov);
            g.m_280509_(x-1, y+h, x+w+1, y+h+1, hov);
            g.m_280509_(x-1, y-1, x, y+h+1, hov);
            g.m_280509_(x+w, y-1, x+w+1, y+h+1, hov);
        } else {
            // Unselected nodes get top, bottom and right edges only, because the coloured strip
            // already marks the left.
            g.m_280509_(x+3,   y,   x+w, y+1,   0xFF333333);
            g.m_280509_(x+3, y+h-1, x+w, y+h,  0xFF333333);
            g.m_280509_(x+w-1, y, x+w, y+h,    0xFF333333);
        }

        // Пины — рисуем перед слотом чтобы слот был поверх
        for (QuestPin p : node.inputs)  drawPin(g, p);
        for (QuestPin p : node.outputs) drawPin(g, p);

        // Слот предмета
        if (node.type == QuestNode.NodeType.REWARD
                || node.type == QuestNode.NodeType.KILL
                || node.type == QuestNode.NodeType.DELIVER) {
            // Only REWARD, KILL and DELIVER nodes get a slot, at the same spot the press handler
            // tests.
            int sx = x+w-22, sy = y+22;
            // Фон слота
            g.m_280509_(sx, sy, sx+18, sy+18, 0xFF1A1A1A);
            // Рамка слота — 4 стороны
            g.m_280509_(sx,    sy,    sx+18, sy+1,  0xFF444444);
            g.m_280509_(sx,    sy+17, sx+18, sy+18, 0xFF444444);
            g.m_280509_(sx,    sy,    sx+1,  sy+18, 0xFF444444);
            g.m_280509_(sx+17, sy,    sx+18, sy+18, 0xFF444444);
            if (!node.displayItem.m_41619_())
                g.m_280480_(node.displayItem, sx+1, sy+1);
        }
    }

    /**
     * Three overlapping rectangles around the pin centre, 8x4, 4x8 and 6x6, form a rough diamond 8
     * pixels across.
     */
    private void drawPin(GuiGraphics g, QuestPin pin) {
        int px = (int) pin.getScreenX(), py = (int) pin.getScreenY();
        // Рисуем диамонд через 3 прямоугольника
        g.m_280509_(px-4, py-2, px+4, py+2, pin.color);  // горизонталь
        g.m_280509_(px-2, py-4, px+2, py+4, pin.color);  // вертикаль
        g.m_280509_(px-3, py-3, px+3, py+3, pin.color);
    }

    /**
     * A cubic curve whose control points sit half the horizontal gap inside each end, at that
     * end's own height, so the wire leaves the output and enters the input horizontally. From
     * (0,0) to (100,40), the controls are (50,0) and (50,40).
     */
    private void drawBezier(GuiGraphics g,
            double x1, double y1, double x2, double y2, int color) {
        double dist = Math.abs(x2 - x1) * 0.5;
        double cp1x = x1 + dist, cp2x = x2 - dist;
        // About 67 samples, each drawn as a 3x3 square, approximate the curve. The spacing between
        // squares grows with the length of the wire.
        for (double t = 0; t <= 1; t += 0.015) {
            double mt = 1-t;
            double bx = mt*mt*mt*x1 + 3*mt*mt*t*cp1x + 3*mt*t*t*cp2x + t*t*t*x2;
            double by = mt*mt*mt*y1 + 3*mt*mt*t*y1   + 3*mt*t*t*y2   + t*t*t*y2;
            g.m_280509_((int)bx-1, (int)by-1, (int)bx+2, (int)by+2, color);
        }
    }

    /**
     * Lines are drawn every 20 world units, scaled to the screen. The offset is the scroll's
     * remainder modulo 20, so the grid moves with the canvas. If a step would be under 2 pixels,
     * no grid is drawn.
     */
    private void drawGrid(GuiGraphics g) {
        int gs = 20;
        int offX = (int)(scrollX % gs * currentScale);
        int offY = (int)(scrollY % gs * currentScale);
        int step = (int)(gs * currentScale);
        if (step < 2) return;
        for (int x = LP + offX; x < f_96543_-RP; x += step) {
            // Every fifth line, counted from the first one drawn, gets the brighter colour.
            boolean major = ((x-LP-offX)/step) % 5 == 0;
            g.m_280509_(x, TH, x+1, f_96544_-BH, major ? 0xFF2A2A2A : 0xFF222222);
        }
        for (int y = TH + offY; y < f_96544_-BH; y += step) {
            boolean major = ((y-TH-offY)/step) % 5 == 0;
            g.m_280509_(LP, y, f_96543_-RP, y+1, major ? 0xFF2A2A2A : 0xFF222222);
        }
    }

    // -------------------------------------------------------------------------
    // ИНВЕНТАРЬ
    // -------------------------------------------------------------------------
    private void drawInventoryStrip(GuiGraphics g, int mx, int my) {
        // Without a local player neither the strip nor its slots exist, and handleInventoryClick
        // makes the same check.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Nine 18-pixel slots make 162 pixels, centred horizontally in the canvas and placed 44
        // pixels above the status line. handleInventoryClick repeats this geometry.
        int startX = LP + (f_96543_ - LP - RP - 162) / 2;
        int startY = f_96544_ - BH - 44;

        g.m_280509_(startX-4, startY-14, startX+162+4, startY+20, 0xAA000000);
        g.m_280137_(f_96547_, "§8Инвентарь  (ЛКМ — взять предмет)", startX+81, startY-11, 0x555555);

        for (int col = 0; col < 9; col++) {
            int x = startX+col*18, y = startY;
            boolean hov = mx>=x&&mx<x+18&&my>=y&&my<y+18;
            g.m_280509_(x, y, x+18, y+18, hov?0x80444444:0x80111111);
            g.m_280637_(x, y, 18, 18, hov?0xFF666666:0xFF333333);
            // The slots show the first nine entries of the player's main item list, which are the
            // hotbar.
            ItemStack s = player.m_150109_().f_35974_.get(col);
            if (!s.m_41619_()) {
                g.m_280480_(s, x+1, y+1);
                g.m_280370_(f_96547_, s, x+1, y+1);
            }
        }
    }

    // -------------------------------------------------------------------------
    // ПРАВАЯ ПАНЕЛЬ СВОЙСТВА
    // -------------------------------------------------------------------------
    private void drawRightPanel(GuiGraphics g, int mx, int my, float pt) {
        int rx = f_96543_ - RP;
        g.m_280509_(rx, TH, f_96543_, f_96544_, C_BG_PANEL);
        g.m_280509_(rx, TH, rx+1, f_96544_, C_BORDER);

        // With nothing selected, the panel shows only the shortcut list and skips the scissor, the
        // property layout and the validation row.
        if (activeNode == null) {
            // Заголовок
            g.m_280509_(rx, TH, f_96543_, TH+1, C_BORDER);
            int cy = TH + 20;
            g.m_280137_(f_96547_, "§7Выбери ноду", rx + RP/2, cy, 0x555555);
            cy += 20;
            g.m_280056_(f_96547_, "§8Горячие клавиши:", rx + 10, cy, 0x444444, false); cy += 14;
            g.m_280056_(f_96547_, "§8Ctrl+Z — отмена", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8Ctrl+S — сохранить", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8Ctrl+C/V — копировать", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8DEL — удалить выбранную", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8Shift+ЛКМ — удалить ноду", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8Shift+клик пин — удалить связь", rx + 10, cy, 0x444444, false); cy += 12;
            g.m_280056_(f_96547_, "§8ALT+тащить — без сетки", rx + 10, cy, 0x444444, false); cy += 20;
            g.m_280056_(f_96547_, "§8Ctrl+Scroll — зум", rx + 10, cy, 0x444444, false);
            return;
        }

        // Цветная полоса + заголовок
        int col = activeNode.color;
        g.m_280509_(rx, TH, f_96543_, TH+3, col);
        g.m_280509_(rx+4, TH+4, f_96543_-4, TH+5, C_BORDER);
        g.m_280056_(f_96547_, activeNode.type.name, rx+8, TH+8, 0xFFEEEEEE, false);

        // Описание типа ноды
        int y = TH + 22;
        String desc = NODE_DESC.getOrDefault(activeNode.type, "");
        g.m_280509_(rx+4, y, f_96543_-4, y+1, C_BORDER);
        y += 6;
        // The line count is taken before drawing, so the next block starts below however many
        // 10-pixel lines the description wraps to.
        int descLines = wrapLineCount(desc, RP-16);
        drawWordWrap(g, desc, rx+8, y, RP-16, 0x777777);
        y += descLines*10 + 4;

        // Подсказка по использованию
        String hint = NODE_HINT.get(activeNode.type);
        if (hint != null) {
            // The hint text wraps 8 pixels narrower than the description to leave room for the
            // green bar on its left. The box is lines * 10 + 6 pixels tall.
            int hLines = wrapLineCount(hint, RP - 24);
            int hh = hLines*10 + 6;
            g.m_280509_(rx + 4, y, rx + 6, y + hh, 0xFF226622);
            g.m_280509_(rx + 6, y, f_96543_ - 4, y + hh, 0xFF0A1A0A);
            drawWordWrap(g, hint, rx + 10, y + 3, RP - 24, 0x446644);
            y += hh + 4;
        }

        g.m_280509_(rx+4, y, f_96543_-4, y+1, C_BORDER);
        y += 6;

        // Поля ввода — рисуем с учётом скролла
        // render() дропдауна заблокирован через deferCondDrop чтобы не рисовался
        // внутри ножничного региона; рисуем его отдельно после disableScissor
        int headerBottom = y;
        // The editable area ends 32 pixels above the status line, which keeps the validation row
        // clear.
        int validationTop = f_96544_ - BH - 32;
        // Cleared here so the dropdown is only drawn again when the current layout is a condition
        // node.
        deferCondDrop = false;
        // Включаем scissor для скролла (только поля ввода)
        g.m_280588_(rx+1, headerBottom, f_96543_-1, validationTop);
        // Content is shifted up by rpScrollY, and the scissor hides whatever moves above the
        // header or below the validation row.
        drawNodeProperties(g, mx, my, pt, activeNode, rx, headerBottom - rpScrollY);
        g.m_280618_();
        // Скролл-индикатор
        if (rpScrollY > 0) {
            g.m_280509_(f_96543_-8, headerBottom, f_96543_-4, headerBottom+4, 0xFF555555);
            g.m_280056_(f_96547_, "§8▲ прокрутка", rx + 8, headerBottom+2, 0x444444, false);
        }
        // Дропдаун рисуем вне scissor — без crop, всегда поверх
        if (deferCondDrop) rpCondDrop.render(g, mx, my, f_96547_);

        // Индикатор валидности (всегда снизу экрана)
        drawValidation(g, activeNode, rx);
    }

    /**
     * Lays out the active node's controls from startY downward, each helper returning the next
     * free Y. Boxes are moved, shown and drawn here every frame, so the positions set in init are
     * overwritten. Painted buttons such as day/night, the operators and the quick cards are drawn
     * here, and their hit areas are recorded for the press handler.
     */
    private void drawNodeProperties(GuiGraphics g, int mx, int my, float pt,
            QuestNode node, int rx, int startY) {
        int y = startY;
        // The full field width is 235 pixels, 10 pixels of margin on each side.
        int fw = RP - 20;
        // Cleared each frame so only cards drawn for the current SET_VAR node stay clickable.
        qBtns.clear();

        switch (node.type) {
            case START, END -> {
                g.m_280137_(f_96547_, "§7Нет настроек", rx + RP/2, y+10, 0x444444);
            }

            case KILL -> {
                y = field(g, mx, my, pt, rx, y, "ID Моба:", rpData, fw);
                y = field(g, mx, my, pt, rx, y, "Количество:", rpCount, 50);
                y = btn(g, mx, my, pt, rx, y, rpPasteTarget);
                help(g, rx+8, y+2, "Tip: брось яйцо спавна на слот ноды или введи ID вручную.");
            }

            case DELIVER -> {
                y = field(g, mx, my, pt, rx, y, "ID Предмета:", rpData, fw);
                y = field(g, mx, my, pt, rx, y, "Количество:", rpCount, 50);
                help(g, rx+8, y+2, "Пример ID: minecraft:diamond");
            }

            case VISIT -> {
                label(g, rx+8, y, "Координаты (X / Y / Z):");
                y += 11;
                // (235 - 8) / 3 = 75 pixels per coordinate box. With 4-pixel gaps the boxes start
                // at rx + 8, rx + 87 and rx + 166.
                int third = (fw - 8) / 3;
                labelSmall(g, rx+8, y, "X");
                rpVX.m_252865_(rx+8); rpVX.m_253211_(y+9); rpVX.m_93674_(third); rpVX.m_94194_(true); rpVX.m_88315_(g,mx,my,pt);
                labelSmall(g, rx+12+third, y, "Y");
                rpVY.m_252865_(rx+12+third); rpVY.m_253211_(y+9); rpVY.m_93674_(third); rpVY.m_94194_(true); rpVY.m_88315_(g,mx,my,pt);
                labelSmall(g, rx+16+third*2, y, "Z");
                rpVZ.m_252865_(rx+16+third*2); rpVZ.m_253211_(y+9); rpVZ.m_93674_(third); rpVZ.m_94194_(true); rpVZ.m_88315_(g,mx,my,pt);
                y += 30;

                y = field(g, mx, my, pt, rx, y, "Радиус (блоки):", rpVR, 50);
                y = field(g, mx, my, pt, rx, y, "Название места (для HUD):", rpVName, fw);
                y = btn(g, mx, my, pt, rx, y, rpPasteMyPos);
            }

            case RETURN -> {
                y = field(g, mx, my, pt, rx, y, "Метка (необязательно):", rpSingle, fw);
                help(g, rx+8, y+2, "Можно оставить пустым.");
            }

            case CONDITION -> {
                label(g, rx+8, y, "Тип условия:");
                y += 11;
                // Only the position is set here. The dropdown itself is drawn outside the scissor
                // by drawRightPanel and again after the widgets, and 26 pixels are reserved for
                // its header.
                rpCondDrop.setPos(rx+8, y);
                deferCondDrop = true;
                y += 26;

                sep(g, rx, y); y += 8;

                String ct = rpCondDrop.getSelected();
                // Кнопки day/night и операторов рисуются от этой Y; клики проверяются от неё же
                condValueY = y;

                // Условия-флаги без значения
                if (NO_VALUE_CONDS.contains(ct)) {
                    // sharingan gets its own three lines. The other flag condition, uchiha, gets
                    // the clan text.
                    String[] lines = ct.equals("sharingan") ? new String[]{
                        "Требует: мод ShukakuReborn",
                        "Что проверяет: пробуждён ли Шаринган.",
                        "True — пробуждён  /  False — нет"
                    } : new String[]{
                        "Требует: мод ShukakuReborn",
                        "Что проверяет: игрок в клане Учиха.",
                        "True — в клане  /  False — нет"
                    };
                    int msgH = 50;
                    g.m_280509_(rx+8, y, rx+RP-12, y+msgH, 0xFF0D1A1F);
                    g.m_280637_(rx+8, y, RP-20, msgH, 0xFF336655);
                    g.m_280509_(rx+8, y, rx+12, y+msgH, 0xFF0077AA);
                    g.m_280056_(f_96547_, "§bУсловие-флаг §8(без значения)", rx+14, y+5, 0xFF55AACC, false);
                    for (int li = 0; li < lines.length; li++)
                        g.m_280056_(f_96547_, "§8" + lines[li], rx+14, y+17+li*11, 0x447799, false);
                    y += msgH + 6;
                }
                // Daytime с кнопками
                else if (ct.equals("time")) {
                    label(g, rx+8, y, "Время суток:");
                    y += 11;
                    int bw = (fw-4)/2;
                    boolean isDay   = "day".equals(rpData.m_94155_());
                    boolean isNight = "night".equals(rpData.m_94155_());
                    // Кнопка "День"
                    g.m_280509_(rx+8, y, rx+8+bw, y+22, isDay ? 0xFF553300 : 0xFF1E1E1E);
                    g.m_280637_(rx+8, y, bw, 22, isDay ? 0xFFFFAA00 : 0xFF444444);
                    g.m_280137_(f_96547_, "ДЕНЬ", rx+8+bw/2, y+7, isDay ? 0xFFFFCC55 : 0xFF777777);
                    // Кнопка "Ночь"
                    g.m_280509_(rx+12+bw, y, rx+12+bw*2, y+22, isNight ? 0xFF220044 : 0xFF1E1E1E);
                    g.m_280637_(rx+12+bw, y, bw, 22, isNight ? 0xFF9933FF : 0xFF444444);
                    g.m_280137_(f_96547_, "НОЧЬ", rx+12+bw+bw/2, y+7, isNight ? 0xFFCC88FF : 0xFF777777);
                    y += 26;
                    help(g, rx+8, y, "Выбери время нажатием на кнопку.");
                }
                // Quest var с операторами
                else if (ct.equals("var")) {
                    // Имя переменной
                    y = field(g, mx, my, pt, rx, y, "Имя переменной:", rpVarKey, fw);
                    // Операторы
                    label(g, rx+8, y, "Оператор:");
                    y += 11;
                    // The same width formula as the press test, 44 pixels per button.
                    int opW = (fw - (VAR_OPS.length-1)*3) / VAR_OPS.length;
                    for (int oi = 0; oi < VAR_OPS.length; oi++) {
                        int ox = rx+8 + oi*(opW+3);
                        boolean sel = rpVarOpIdx == oi;
                        g.m_280509_(ox, y, ox+opW, y+20, sel ? 0xFF003355 : 0xFF1E1E1E);
                        g.m_280637_(ox, y, opW, 20, sel ? 0xFF3399FF : 0xFF444444);
                        g.m_280137_(f_96547_, VAR_OPS[oi], ox+opW/2, y+6, sel ? 0xFF66BBFF : 0xFF777777);
                    }
                    y += 24;
                    // Значение
                    y = field(g, mx, my, pt, rx, y, "Значение (целое число):", rpVarVal, fw);
                    help(g, rx+8, y+2, "Пример: переменная kills > 5 — игрок убил 5+ мобов.");
                }
                // Основное поле (для tag, clan и т.п.)
                else {
                    y = field(g, mx, my, pt, rx, y, getConditionLabel(ct), rpData, fw);
                    drawWordWrap(g, getConditionHelp(ct), rx+8, y+2, fw, 0x446644);
                }
            }

            case DIALOGUE, CHOICE -> {
                // The field helper moves the NPC text box. The answer boxes keep their X from
                // addAnswer, and only their Y is set here.
                y = field(g, mx, my, pt, rx, y, "Текст NPC:", rpDialogText, fw);
                sep(g, rx, y); y += 8;
                label(g, rx+8, y, "Варианты ответов:"); y += 11;

                // Кнопки + и -
                rpAddAns.m_253211_(y); rpAddAns.f_93624_ = true; rpAddAns.m_88315_(g, mx, my, pt);
                rpRemAns.m_253211_(y); rpRemAns.f_93624_ = true; rpRemAns.m_88315_(g, mx, my, pt);
                y += 22;

                // Each answer takes 31 pixels: a 9-pixel label and 22 for the box and gap.
                for (int i = 0; i < rpAnswers.size(); i++) {
                    labelSmall(g, rpAnswers.get(i).m_252754_(), y, "Вариант " + (i+1));
                    y += 9;
                    rpAnswers.get(i).m_253211_(y);
                    rpAnswers.get(i).m_94194_(true);
                    rpAnswers.get(i).m_88315_(g, mx, my, pt);
                    y += 22;
                }
                help(g, rx+8, y+2, "Каждый вариант = отдельный выход из ноды.");
            }

            case REWARD -> {
                y = field(g, mx, my, pt, rx, y, "Предмет-награда:", rpData, fw);
                help(g, rx+8, y+2, "Перетащи предмет на слот ноды или введи ID.");
                help(g, rx+8, y+12, "Пример: minecraft:diamond_sword");
            }

            case ANIMATION -> {
                y = field(g, mx, my, pt, rx, y, "ID Анимации:", rpSingle, fw);
                help(g, rx+8, y+2, "Имя анимации из GeckoLib-модели NPC.");
            }

            case SET_VAR -> {
                y = field(g, mx, my, pt, rx, y, "Ключ переменной:", rpSVKey, fw);
                // The value box is only 80 pixels wide, because values such as +5 or -3 are short.
                y = field(g, mx, my, pt, rx, y, "Значение  (+N добавить, -N убрать, N установить):", rpSVVal, 80);
                help(g, rx+8, y, "Проверяй через ноду УСЛОВИЕ → тип «var»."); y += 12;

                sep(g, rx, y); y += 8;
                g.m_280056_(f_96547_, "§8Быстрая вставка:", rx+8, y, 0x555555, false); y += 12;

                // Each card writes a fixed key and default value into the two boxes when pressed,
                // by way of the QBtn it records.
                y = quickInsertBtn(g, mx, my, rx, y, fw,
                    "uchiha_progress", "75", "§7+ к шарингану",
                    "§8Значение: сколько добавить (1-400)",
                    0xFF336633, 0xFF00AA44);

                y = quickInsertBtn(g, mx, my, rx, y, fw,
                    "uchiha_force_awaken", "3", "§cПринуд. пробуждение",
                    "§8Значение: штраф в игровых днях (1-14)",
                    0xFF331111, 0xFFAA2200);

                y = quickInsertBtn(g, mx, my, rx, y, fw,
                    "uchiha_awaken", "1", "§aПробуждение",
                    "§8Без штрафа. Значение: 1",
                    0xFF113311, 0xFF22AA22);
            }

            case SET_TAG -> {
                y = field(g, mx, my, pt, rx, y, "Тег игрока:", rpSingle, fw);
                help(g, rx+8, y, "Пример: talked_to_master"); y += 12;
                help(g, rx+8, y, "Проверяй: УСЛОВИЕ → тип «tag» → то же значение.");
            }

            case NEXT_QUEST -> {
                y = field(g, mx, my, pt, rx, y, "Имя файла квеста:", rpSingle, fw);
                help(g, rx+8, y, "Без расширения .json"); y += 12;
                help(g, rx+8, y, "Пример: uchiha_quest_2");
            }
        }
    }

    // Хелперы рендера полей
    private int field(GuiGraphics g, int mx, int my, float pt,
            int rx, int y, String lbl, EditBox box, int w) {
        // A field takes 33 pixels: an 11-pixel label, an 18-pixel box and a 4-pixel gap. The
        // helper returns the Y below it.
        label(g, rx+8, y, lbl); y += 11;
        box.m_252865_(rx+8); box.m_253211_(y); box.m_93674_(w);
        box.m_94194_(true); box.m_88315_(g, mx, my, pt); y += 22;
        return y;
    }
    private int btn(GuiGraphics g, int mx, int my, float pt,
            int rx, int y, Button b) {
        // The button keeps its width from init and is moved and shown here each frame. It takes 22
        // pixels.
        b.m_252865_(rx+8); b.m_253211_(y); b.f_93624_ = true;
        b.m_88315_(g, mx, my, pt); y += 22;
        return y;
    }
    private void sep(GuiGraphics g, int rx, int y) {
        g.m_280509_(rx+4, y, f_96543_-6, y+1, C_BORDER);
    }

    /**
     * Draws a 32-pixel card and records its rectangle in qBtns, so the next press can write key
     * and defVal into the SET_VAR boxes. Returns the Y 4 pixels under the card.
     */
    private int quickInsertBtn(GuiGraphics g, int mx, int my, int rx, int y, int fw,
            String key, String defVal, String title, String desc, int bgCol, int borderCol) {
        int bx = rx+8, bh = 32, bw = fw;
        boolean hov = mx>=bx&&mx<=bx+bw&&my>=y&&my<=y+bh;
        g.m_280509_(bx, y, bx+bw, y+bh, hov ? (bgCol | 0xFF000000) & ~0x00E5E5E5 | 0x22000000 : bgCol);
        g.m_280637_(bx, y, bw, bh, hov ? borderCol : (borderCol & 0xFFFFFF | 0x88000000));
        g.m_280056_(f_96547_, title, bx+6, y+5, 0xFFFFFF, false);
        drawWordWrap(g, desc, bx+6, y+17, bw-12, 0x888888);
        qBtns.add(new QBtn(bx, y, bw, bh, key, defVal));
        return y + bh + 4;
    }

    // Валидация — показывает, хватает ли данных у ноды
    private void drawValidation(GuiGraphics g, QuestNode node, int rx) {
        // The checks read the panel boxes, not node.data, so they reflect what is typed right now.
        // Types without a case always show the valid mark.
        int y = f_96544_ - BH - 26;
        g.m_280509_(rx+4, y, f_96543_-4, y+1, C_BORDER);
        y += 4;
        boolean valid = true;
        String msg = "";
        switch (node.type) {
            case KILL, DELIVER -> { if (rpData.m_94155_().isEmpty()) { valid = false; msg = "Не указан ID"; } }
            case VISIT -> {
                if (rpVX.m_94155_().isEmpty()||rpVY.m_94155_().isEmpty()||rpVZ.m_94155_().isEmpty()) {
                    valid = false; msg = "Укажи координаты";
                }
            }
            case DIALOGUE, CHOICE -> { if (rpDialogText.m_94155_().isEmpty()) { valid = false; msg = "Введи текст NPC"; } }
            case NEXT_QUEST -> { if (rpSingle.m_94155_().isEmpty()) { valid = false; msg = "Укажи имя квеста"; } }
            default -> {}
        }
        if (valid) {
            g.m_280509_(rx+8, y+2, rx+13, y+10, 0xFF00AA00);
            g.m_280056_(f_96547_, "§aДанные корректны", rx+16, y+1, 0x33AA33, false);
        } else {
            g.m_280509_(rx+8, y+2, rx+13, y+10, 0xFFAA3300);
            g.m_280056_(f_96547_, "§c" + msg, rx+16, y+1, 0xAA3300, false);
        }
    }

    // -------------------------------------------------------------------------
    // НИЖНЯЯ СТРОКА — статус
    // -------------------------------------------------------------------------
    private void drawStatusBar(GuiGraphics g) {
        g.m_280509_(0, f_96544_-BH, f_96543_, f_96544_, C_HEADER);
        g.m_280509_(0, f_96544_-BH, f_96543_, f_96544_-BH+1, C_BORDER);

        // A starts count other than 1 flags both an empty graph and several starts.
        long starts = nodes.stream().filter(n -> n.type == QuestNode.NodeType.START).count();
        long ends   = nodes.stream().filter(n -> n.type == QuestNode.NodeType.END).count();
        String status = "Нод: " + nodes.size()
                + "  Связей: " + connections.size()
                + "  Стартов: " + starts
                + "  Концов: " + ends;
        if (starts != 1) status += "  §cОшибка: нужен ровно 1 старт";

        g.m_280056_(f_96547_, status, LP+6, f_96544_-BH+5, 0x555555, false);

        // The id shown is whatever was last loaded from JSON or assigned by buildJson, that is,
        // the list index at the last save or undo snapshot.
        if (activeNode != null) {
            g.m_280056_(f_96547_, "§7Выбрано: " + activeNode.type.name + " (id=" + activeNode.id + ")",
                f_96543_-RP-200, f_96544_-BH+5, 0x555555, false);
        }
    }

    // -------------------------------------------------------------------------
    // ЛОГИКА ВЫБОРА / УДАЛЕНИЯ
    // -------------------------------------------------------------------------
    private void selectNode(QuestNode node) {
        // Selecting a node puts the panel back at its top.
        rpScrollY = 0;  // сброс скролла при смене ноды
        // Held until the end so that filling the boxes below does not trigger responders that
        // would rewrite the node's data.
        updatingGUI = true;
        activeNode = node;
        // Everything is hidden first. Only the boxes for this type are then shown, by the next
        // drawNodeProperties.
        hideAllRightPanel();
        switch (node.type) {
            case KILL -> {
                // "minecraft:zombie;3" gives the id and count. Data without ";" leaves the count
                // at 1.
                String[] p = node.data.split(";");
                rpData.m_94144_(p.length>0?p[0]:"");
                rpCount.m_94144_(p.length>1?p[1]:"1");
            }
            case DELIVER -> {
                String[] p = node.data.split(";");
                rpData.m_94144_(p.length>0?p[0]:"");
                rpCount.m_94144_(p.length>1?p[1]:"1");
            }
            case VISIT -> {
                // Формат "x;y;z;r;name"
                String[] p = node.data.split(";");
                // Missing parts get defaults: radius 5 and the default point name. String.split
                // drops trailing empty parts, so "10;64;;" restores only x and y.
                rpVX.m_94144_(p.length>0?p[0]:"");
                rpVY.m_94144_(p.length>1?p[1]:"");
                rpVZ.m_94144_(p.length>2?p[2]:"");
                rpVR.m_94144_(p.length>3?p[3]:"5");
                rpVName.m_94144_(p.length>4?p[4]:"Точка");
            }
            case RETURN, ANIMATION, SET_TAG, NEXT_QUEST -> {
                rpSingle.m_94144_(node.data);
            }
            case CONDITION -> {
                String[] p = node.data.split(";");
                // "".split(";") yields one empty part, and setSelected ignores the unknown "", so
                // the dropdown keeps its previous choice. "xp" is used only when data splits into
                // nothing, for example ";".
                String cond = p.length>0?p[0]:"xp";
                rpCondDrop.setSelected(cond);
                if (cond.equals("var")) {
                    // p[1]=key, p[2]=op, p[3]=value
                    rpVarKey.m_94144_(p.length>1?p[1]:"");
                    String op = p.length>2?p[2]:">";
                    rpVarOpIdx = 0;
                    for (int i = 0; i < VAR_OPS.length; i++) if (VAR_OPS[i].equals(op)) { rpVarOpIdx = i; break; }
                    rpVarVal.m_94144_(p.length>3?p[3]:"");
                } else if (NO_VALUE_CONDS.contains(cond)) {
                    rpData.m_94144_("");
                } else {
                    // Everything after the first ";" is the value, so "item;minecraft:diamond"
                    // fills rpData with minecraft:diamond, and a value that itself contains ";"
                    // survives whole.
                    rpData.m_94144_(node.data.contains(";") ? node.data.substring(node.data.indexOf(";")+1) : "");
                }
            }
            case DIALOGUE, CHOICE -> {
                // The old answer boxes are detached from the screen and the list before
                // rebuilding. Because updatingGUI is set, addAnswer does not rewrite data for each
                // answer.
                rpAnswers.forEach(this::m_169411_);
                rpAnswers.clear();
                String[] p = node.data.split(";");
                rpDialogText.m_94144_(p.length>0?p[0]:"");
                // Answers come from p[1] on. split drops trailing empty answers, so "Hi;Yes;"
                // gives one answer.
                for (int i = 1; i < p.length; i++) addAnswer(p[i]);
            }
            case REWARD -> { rpData.m_94144_(node.data); }
            case SET_VAR -> {
                String[] p = node.data.split(";");
                rpSVKey.m_94144_(p.length>0?p[0]:"");
                rpSVVal.m_94144_(p.length>1?p[1]:"");
            }
            // START, END and any type without its own case load their data into rpData.
            default -> { rpData.m_94144_(node.data); }
        }
        updatingGUI = false;
    }

    private void deselectNode() {
        activeNode = null; hideAllRightPanel();
    }

    /**
     * Answer boxes are only hidden, not removed. They stay in rpAnswers until the next dialogue
     * selection rebuilds them.
     */
    private void hideAllRightPanel() {
        rpData.m_94194_(false); rpCount.m_94194_(false);
        rpVX.m_94194_(false); rpVY.m_94194_(false); rpVZ.m_94194_(false);
        rpVR.m_94194_(false); rpVName.m_94194_(false); rpPasteMyPos.f_93624_ = false; rpPasteTarget.f_93624_ = false;
        rpSVKey.m_94194_(false); rpSVVal.m_94194_(false);
        rpVarKey.m_94194_(false); rpVarVal.m_94194_(false);
        rpSingle.m_94194_(false); rpDialogText.m_94194_(false);
        rpAddAns.f_93624_ = false; rpRemAns.f_93624_ = false;
        for (EditBox b : rpAnswers) b.m_94194_(false);
    }

    /**
     * A null node is ignored. Links touching the node are removed first, so no connection is left
     * pointing at a removed node.
     */
    private void deleteNode(QuestNode node) {
        if (node == null) return;
        // Removing every link on either side also covers a node that is linked to itself.
        connections.removeIf(c -> c.inputPin.parent == node || c.outputPin.parent == node);
        if (activeNode == node) deselectNode();
        nodes.remove(node);
    }

    // -------------------------------------------------------------------------
    // ДИАЛОГ
    // -------------------------------------------------------------------------
    private void addAnswer(String text) {
        // The new box is placed at TH + 170 + idx * 30 for now. drawNodeProperties moves its Y
        // each frame.
        int idx = rpAnswers.size();
        int rx  = f_96543_ - RP + 10;
        int rw  = RP - 22;
        EditBox box = new EditBox(f_96547_, rx, TH+170+idx*30, rw, 18, Component.m_237119_());
        box.m_94199_(128); box.m_94144_(text);
        box.m_257771_(Component.m_237113_("Вариант " + (idx+1) + "...").m_130938_(s -> s.m_178520_(0x444444)));
        box.m_94151_(t -> { if (!updatingGUI) updateDialogData(); });
        rpAnswers.add(box);
        m_142416_(box);
        // Outside a load, the node's data and its output pins are refreshed at once.
        if (!updatingGUI) updateDialogData();
    }

    /**
     * The removed box is also detached from the screen. updateDialogData then drops any link from
     * the output that disappeared.
     */
    private void removeLastAnswer() {
        if (!rpAnswers.isEmpty()) {
            EditBox removed = rpAnswers.remove(rpAnswers.size() - 1);
            m_169411_(removed);
            if (!updatingGUI) updateDialogData();
        }
    }

    /**
     * Joins the NPC text and answers with ";". The text "Hello" with answers "Yes" and "No" gives
     * "Hello;Yes;No" and two outputs.
     */
    private void updateDialogData() {
        if (activeNode == null) return;
        StringBuilder sb = new StringBuilder(rpDialogText.m_94155_());
        for (EditBox b : rpAnswers) sb.append(";").append(b.m_94155_());
        activeNode.data = sb.toString();
        activeNode.updateDynamicOutputs(rpAnswers.size());
        // A link from an output that is gone would be saved with pin index -1.
        connections.removeIf(c -> c.outputPin.parent == activeNode && !activeNode.outputs.contains(c.outputPin));
    }

    // -------------------------------------------------------------------------
    // ОБРАБОТЧИКИ ИЗМЕНЕНИЙ ПОЛЕЙ
    // -------------------------------------------------------------------------
    private void onRpDataChanged(String val) {
        // KILL and DELIVER keep the count after the id. Conditions keep the dropdown's type in
        // front, and other types store the text as it is.
        if (activeNode.type == QuestNode.NodeType.KILL || activeNode.type == QuestNode.NodeType.DELIVER) {
            activeNode.data = val + ";" + rpCount.m_94155_();
        } else if (activeNode.type == QuestNode.NodeType.CONDITION) {
            activeNode.data = rpCondDrop.getSelected() + ";" + val;
        } else {
            activeNode.data = val;
        }
        // After each change the slot's item is looked up again, so typing an id updates the icon
        // on the node.
        updateNodeDisplayItem(activeNode);
    }

    /**
     * Only KILL and DELIVER store a count. For other types the box is ignored.
     */
    private void onRpCountChanged(String val) {
        if (activeNode.type == QuestNode.NodeType.KILL || activeNode.type == QuestNode.NodeType.DELIVER)
            activeNode.data = rpData.m_94155_() + ";" + val;
    }

    /**
     * Builds the stored form from the dropdown and boxes. sharingan gives "sharingan", a var check
     * gives "var;kills;>;5", and others give "type;value", such as "time;night" or "xp;10".
     */
    private void syncConditionData() {
        if (activeNode == null) return;
        String cond = rpCondDrop.getSelected();
        if (NO_VALUE_CONDS.contains(cond)) {
            activeNode.data = cond;
        } else if (cond.equals("var")) {
            // The operator is stored as its text, read back by selectNode.
            activeNode.data = cond + ";" + rpVarKey.m_94155_()
                    + ";" + VAR_OPS[rpVarOpIdx]
                    + ";" + rpVarVal.m_94155_();
        } else if (cond.equals("time")) {
            activeNode.data = cond + ";" + rpData.m_94155_();
        } else {
            activeNode.data = cond + ";" + rpData.m_94155_();
        }
    }

    /**
     * Five boxes give, for example, "100;64;-20;5;Gate".
     */
    private void syncVisitData() {
        if (activeNode == null) return;
        activeNode.data = rpVX.m_94155_() + ";" + rpVY.m_94155_() + ";"
                + rpVZ.m_94155_() + ";" + rpVR.m_94155_() + ";" + rpVName.m_94155_();
    }

    // -------------------------------------------------------------------------
    // UNDO
    // -------------------------------------------------------------------------
    private void saveUndoState() {
        // The snapshot is the graph before the coming change, because each caller saves before
        // mutating.
        if (undoStack.size() >= MAX_UNDO) undoStack.pollFirst();
        undoStack.addLast(buildJson());
    }

    /**
     * The state is rebuilt and the selection cleared. The popped snapshot is not kept, so there is
     * no redo.
     */
    private void undo() {
        if (undoStack.isEmpty()) return;
        loadFromJson(undoStack.pollLast());
    }

    // -------------------------------------------------------------------------
    // СОХРАНЕНИЕ / ЗАГРУЗКА
    // -------------------------------------------------------------------------
    private String buildJson() {
        // Every node's id is renumbered to its list index before writing, so links are written
        // against fresh ids and loadFromJson can find nodes by id. Only the output pin index is
        // stored. The input side is always the target's first input, which is what the loader
        // reconnects.
        JsonObject root = new JsonObject();
        JsonArray nj = new JsonArray(), lj = new JsonArray();
        for (int i = 0; i < nodes.size(); i++) {
            QuestNode n = nodes.get(i); n.id = i;
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id); o.addProperty("type", n.type.name());
            o.addProperty("x", n.x);   o.addProperty("y", n.y);
            o.addProperty("data", n.data); nj.add(o);
        }
        for (QuestConnection c : connections) {
            JsonObject o = new JsonObject();
            o.addProperty("fromNode", c.outputPin.parent.id);
            // The output pin's index within its node's outputs; loadFromJson reads it back as
            // fromPin.
            o.addProperty("fromPin",  c.outputPin.parent.outputs.indexOf(c.outputPin));
            o.addProperty("toNode",   c.inputPin.parent.id);
            lj.add(o);
        }
        root.add("nodes", nj); root.add("connections", lj);
        return root.toString();
    }

    private void saveQuest() {
        // The active node's data is filled from its boxes first, so the saved JSON includes edits
        // typed into the panel.
        if (activeNode != null) {
            if      (activeNode.type == QuestNode.NodeType.DIALOGUE || activeNode.type == QuestNode.NodeType.CHOICE) updateDialogData();
            else if (activeNode.type == QuestNode.NodeType.VISIT)     syncVisitData();
            else if (activeNode.type == QuestNode.NodeType.SET_VAR)   activeNode.data = rpSVKey.m_94155_() + ";" + rpSVVal.m_94155_();
            else if (activeNode.type == QuestNode.NodeType.CONDITION) syncConditionData();
            else if (activeNode.type == QuestNode.NodeType.KILL || activeNode.type == QuestNode.NodeType.DELIVER)
                activeNode.data = rpData.m_94155_() + ";" + rpCount.m_94155_();
            else if (rpSingle.m_94213_()) activeNode.data = rpSingle.m_94155_();
            else if (rpData.m_94213_())   activeNode.data = rpData.m_94155_();
        }
        // An empty name field saves under quest_default.
        String name = fileNameField.m_94155_().isEmpty() ? "quest_default" : fileNameField.m_94155_();
        NetworkHandler.CHANNEL.sendToServer(new PacketSaveQuest(buildJson(), name, entityId));
    }

    /**
     * Replaces the whole graph. Nodes are read before connections because links are resolved by id
     * against the new nodes. The parse runs in one try block, so a bad entry stops the load where
     * it failed and keeps whatever was built by then.
     */
    public void loadFromJson(String json) {
        updatingGUI = true;
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Both lists are cleared inside the try, so a string that does not parse as a JSON
            // object leaves the graph as it was.
            nodes.clear(); connections.clear();
            for (JsonElement el : root.getAsJsonArray("nodes")) {
                JsonObject o = el.getAsJsonObject();
                // An unknown type name makes valueOf throw, which ends the load at that node.
                QuestNode n = new QuestNode(QuestNode.NodeType.valueOf(o.get("type").getAsString()),
                    o.get("x").getAsDouble(), o.get("y").getAsDouble());
                n.id = o.get("id").getAsInt();
                if (o.has("data")) {
                    n.data = o.get("data").getAsString();
                    // The slot icon is rebuilt from data for REWARD, DELIVER and KILL nodes.
                    updateNodeDisplayItem(n);
                    if (n.type == QuestNode.NodeType.DIALOGUE || n.type == QuestNode.NodeType.CHOICE) {
                        String[] p = n.data.split(";");
                        // Output pins are rebuilt before connections are read, so the stored
                        // fromPin indexes exist when links are resolved.
                        n.updateDynamicOutputs(p.length > 1 ? p.length - 1 : 0);
                    }
                }
                nodes.add(n);
            }
            for (JsonElement el : root.getAsJsonArray("connections")) {
                JsonObject o = el.getAsJsonObject();
                int fi = o.get("fromNode").getAsInt(), ti = o.get("toNode").getAsInt();
                // Entries without fromPin attach to the source's first output.
                int fp = o.has("fromPin") ? o.get("fromPin").getAsInt() : 0;
                QuestNode from = nodes.stream().filter(n -> n.id == fi).findFirst().orElse(null);
                QuestNode to   = nodes.stream().filter(n -> n.id == ti).findFirst().orElse(null);
                // A link is skipped silently if either id is unknown, if the target has no input,
                // or if fromPin is past the source's outputs.
                if (from != null && to != null && !to.inputs.isEmpty() && fp < from.outputs.size())
                    connections.add(new QuestConnection(from.outputs.get(fp), to.inputs.get(0)));
            }
        } catch (Exception e) { e.printStackTrace(); }
        updatingGUI = false;
        // Runs after the flag is cleared and hides every panel box, so the panel is empty after
        // any load or undo.
        deselectNode();
    }

    private void loadQuestFromFile() {
        // An empty name sends nothing.
        String n = fileNameField.m_94155_();
        if (!n.isEmpty()) NetworkHandler.CHANNEL.sendToServer(new PacketLoadQuestFile(n));
    }

    // -------------------------------------------------------------------------
    // КООРДИНАТЫ
    // -------------------------------------------------------------------------
    private double wX(double sx) { return (sx - LP) / currentScale - scrollX; }
    /**
     * The inverse of the pose in drawCanvas. At scale 2 and scrollX 10, screen x LP + 40 is world
     * 40 / 2 - 10 = 10.
     */
    private double wY(double sy) { return (sy - TH) / currentScale - scrollY; }
    /**
     * Bounds are inclusive on all four sides.
     */
    private boolean isInCanvas(double mx, double my) {
        return mx >= LP && mx <= f_96543_-RP && my >= TH && my <= f_96544_-BH;
    }
    /**
     * Only the X coordinate is tested, so the top bar above the panel also counts.
     */
    private boolean isInRightPanel(double mx, double my) { return mx >= f_96543_-RP; }
    /**
     * The world point at the middle of the canvas: the negative scroll plus half the canvas size
     * in world units. Pasted and palette nodes are created at this point.
     */
    private double visibleCenterX() { return -scrollX + (f_96543_-LP-RP)/(2.0*currentScale); }
    private double visibleCenterY() { return -scrollY + (f_96544_-TH-BH)/(2.0*currentScale); }

    // Та же раскладка, что и в drawLeftPanel (с учётом скролла и клипа)
    private QuestNode.NodeType paletteTypeAt(int my) {
        // With scroll 0, the first entry, START, covers y 54 to 73 (30 + 8 + 16). The next entry
        // starts at 75, so a press on the 1-pixel gap at 74 returns null. Presses in the
        // description box or the top bar also return null.
        if (my < TH || my >= f_96544_ - BH - 90) return null;
        int y = TH + 8 - paletteScrollY;
        for (PaletteCategory cat : PALETTE) {
            y += 16;
            for (QuestNode.NodeType type : cat.types()) {
                if (my >= y && my < y+20) return type;
                y += 21;
            }
            y += 6;
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // ХЕЛПЕРЫ ТЕКСТА
    // -------------------------------------------------------------------------
    private void label(GuiGraphics g, int x, int y, String text) {
        g.m_280056_(f_96547_, text, x, y, C_LABEL, false);
    }
    private void labelSmall(GuiGraphics g, int x, int y, String text) {
        g.m_280056_(f_96547_, "§8"+text, x, y, 0x666666, false);
    }
    private void help(GuiGraphics g, int x, int y, String text) {
        g.m_280056_(f_96547_, "§8"+text, x, y, 0x446644, false);
    }
    /**
     * Greedy wrap on spaces: words are added while the line, measured with § formatting codes
     * stripped, fits maxW. A single word wider than maxW still gets its own line. Lines are 10
     * pixels apart.
     */
    private void drawWordWrap(GuiGraphics g, String text, int x, int y, int maxW, int color) {
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        int curY = y;
        for (String word : words) {
            String test = line.isEmpty() ? word : line + " " + word;
            // The !line.isEmpty() check keeps an overlong first word from producing an empty line
            // before it.
            if (f_96547_.m_92895_(test.replaceAll("§.", "")) > maxW && !line.isEmpty()) {
                g.m_280056_(f_96547_, line.toString(), x, curY, color, false);
                line = new StringBuilder(word);
                curY += 10;
            } else {
                line = new StringBuilder(test);
            }
        }
        if (!line.isEmpty()) g.m_280056_(f_96547_, line.toString(), x, curY, color, false);
    }

    /** Сколько строк займёт text при заданной ширине (для вёрстки после drawWordWrap). */
    private int wrapLineCount(String text, int maxW) {
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        // Counting starts at 1, so an empty text still reserves one line. The breaking rule must
        // match drawWordWrap, or the blocks below would be mispositioned.
        int lines = 1;
        for (String word : words) {
            String test = line.isEmpty() ? word : line + " " + word;
            if (f_96547_.m_92895_(test.replaceAll("§.", "")) > maxW && !line.isEmpty()) {
                lines++;
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        return lines;
    }

    // -------------------------------------------------------------------------
    // ИНВЕНТАРЬ / ПРЕДМЕТЫ
    // -------------------------------------------------------------------------
    private boolean handleInventoryClick(double mx, double my) {
        // A hit on any of the nine slots consumes the press. An empty slot leaves the carried item
        // unchanged, and a full one replaces it with a copy.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        int sx = LP + (f_96543_-LP-RP-162)/2, sy = f_96544_-BH-44;
        for (int col = 0; col < 9; col++) {
            int x = sx+col*18, y = sy;
            if (mx>=x&&mx<x+18&&my>=y&&my<y+18) {
                ItemStack s = player.m_150109_().f_35974_.get(col);
                // The copy means the player's own stack is never changed by carrying it.
                if (!s.m_41619_()) carriedStack = s.m_41777_();
                return true;
            }
        }
        return false;
    }

    /**
     * Data without a usable id clears the icon for REWARD and DELIVER nodes. For KILL it leaves
     * the icon as it was.
     */
    private void updateNodeDisplayItem(QuestNode node) {
        try {
            if (node.type == QuestNode.NodeType.REWARD || node.type == QuestNode.NodeType.DELIVER) {
                String id = node.data.contains(";") ? node.data.split(";")[0] : node.data;
                if (id.isEmpty()) { node.displayItem = ItemStack.f_41583_; return; }
                // An id the ResourceLocation constructor rejects throws, and the catch leaves
                // displayItem as it was.
                ResourceLocation loc = new ResourceLocation(id);
                node.displayItem = ForgeRegistries.ITEMS.containsKey(loc)
                        ? new ItemStack(ForgeRegistries.ITEMS.getValue(loc)) : ItemStack.f_41583_;
            } else if (node.type == QuestNode.NodeType.KILL) {
                // KILL nodes show the mob's spawn egg. "minecraft:zombie;3" looks up
                // minecraft:zombie_spawn_egg, and a mob without such an item gets a fixed fallback
                // item.
                String mob = node.data.split(";")[0];
                if (!mob.isEmpty()) {
                    ResourceLocation egg = new ResourceLocation(mob + "_spawn_egg");
                    node.displayItem = ForgeRegistries.ITEMS.containsKey(egg)
                            ? new ItemStack(ForgeRegistries.ITEMS.getValue(egg))
                            : new ItemStack(Items.f_42383_);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * "minecraft:zombie_spawn_egg" becomes "minecraft:zombie". Any other item id is returned
     * unchanged and becomes the KILL target as it is.
     */
    private String getMobFromEgg(ItemStack stack) {
        if (stack.m_41619_()) return "";
        String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        return id.endsWith("_spawn_egg") ? id.replace("_spawn_egg", "") : id;
    }

    // -------------------------------------------------------------------------
    // УСЛОВИЯ — хелперы
    // -------------------------------------------------------------------------
    private int condValueY;

    private int findCondValueY() {
        // Y, от которой drawNodeProperties рисовал кнопки условия в последнем кадре
        return condValueY;
    }

    /**
     * Types not listed, such as time and var, fall back to a generic label.
     */
    private String getConditionLabel(String type) {
        return switch (type) {
            case "xp"      -> "Нужный уровень опыта:";
            case "item"    -> "ID предмета в инвентаре:";
            case "tag"     -> "Тег выданный игроку:";
            case "chance"  -> "Шанс срабатывания (%):";
            case "clan"    -> "Название клана (заглавными):";
            default        -> "Значение:";
        };
    }

    /**
     * Unknown types get an empty string, which drawWordWrap draws as nothing.
     */
    private String getConditionHelp(String type) {
        return switch (type) {
            case "xp"       -> "Уровень опыта. Пример: 10";
            case "item"     -> "ID предмета. Пример: minecraft:diamond";
            case "time"     -> "Время суток: day или night";
            case "tag"      -> "Тег игрока. Пример: talked_to_elder";
            case "chance"   -> "Шанс (0-100). Пример: 75";
            case "var"      -> "Перем. ключ;оператор;значение. Пример: kills;>;5";
            case "sharingan" -> "Проверяет: пробуждён ли Шаринган (ShukakuReborn). Значение не нужно.";
            case "uchiha"   -> "Игрок в клане Учиха (значение не нужно)";
            case "clan"     -> "Клан заглавными. Пример: UCHIHA";
            default         -> "";
        };
    }

    // -------------------------------------------------------------------------
    // ВНУТРЕННИЙ КЛАСС — красивый дропдаун условий
    // -------------------------------------------------------------------------
    private static class ConditionDropdown {
        /**
         * sel is an index into this list. getSelected and setSelected convert between it and the
         * condition name stored in node data, so sel = 0 means "xp".
         */
        private final List<String> opts = Arrays.asList("xp", "item", "time", "tag", "chance", "var", "sharingan", "uchiha", "clan");
        /**
         * Options without a colour fall back to grey: 0xFF888888 in the collapsed header and
         * 0xFF555555 in the list.
         */
        private final Map<String, Integer> colors = Map.of(
            "sharingan", 0xFFAA0000,
            "uchiha",    0xFF880000,
            "clan",      0xFF884400,
            "xp",        0xFF00AA00,
            "item",      0xFF0055AA,
            "var",       0xFF880088
        );
        /**
         * sel starts at 0, so a new condition node shows "xp" until data says otherwise.
         */
        private int sel = 0, x, y, w;
        private boolean open = false;
        private Runnable onChange;

        ConditionDropdown(int x, int y, int w) { this.x=x; this.y=y; this.w=w; }
        void setPos(int x, int y) { this.x=x; this.y=y; }
        void setChangeListener(Runnable r) { onChange = r; }

        /**
         * Draws a 22-pixel header and, when open, a list of 20-pixel rows right under it, with a
         * shadow offset by 4 and 3 pixels.
         */
        void render(GuiGraphics g, int mx, int my, Font font) {
            String s = opts.get(sel);
            int col = colors.getOrDefault(s, 0xFF888888);
            // Свёрнутый виджет
            g.m_280509_(x, y, x+w, y+22, 0xFF202020);
            g.m_280509_(x, y, x+3, y+22, col);
            g.m_280509_(x, y+21, x+w, y+22, open ? col : 0xFF2C2C2C);
            g.m_280509_(x, y, x+w, y+1, 0xFF2C2C2C);
            g.m_280509_(x+w-1, y, x+w, y+22, 0xFF2C2C2C);
            g.m_280056_(font, s, x+8, y+7, 0xFFDDDDDD, false);
            g.m_280056_(font, open ? "▴" : "▾", x+w-11, y+7, 0xFF555555, false);
            // Раскрытый список
            if (open) {
                int ih = 20;
                int th = opts.size() * ih;
                g.m_280509_(x+4, y+22+3, x+w+4, y+22+th+3, 0x77000000);
                g.m_280509_(x, y+22, x+w, y+22+th, 0xFF1E1E1E);
                g.m_280509_(x, y+22, x+1, y+22+th, 0xFF2C2C2C);
                g.m_280509_(x+w-1, y+22, x+w, y+22+th, 0xFF2C2C2C);
                g.m_280509_(x, y+22+th-1, x+w, y+22+th, 0xFF2C2C2C);
                for (int i = 0; i < opts.size(); i++) {
                    int iy = y+22+i*ih;
                    boolean hov = mx >= x && mx <= x+w && my >= iy && my < iy+ih;
                    if (hov) g.m_280509_(x+1, iy, x+w-1, iy+ih, 0xFF282828);
                    String o = opts.get(i);
                    int oc = colors.getOrDefault(o, 0xFF555555);
                    g.m_280509_(x+4, iy+7, x+8, iy+13, oc);
                    boolean isSel = i == sel;
                    g.m_280056_(font, o, x+13, iy+6, isSel ? 0xFFFFFFFF : hov ? 0xFFCCCCCC : 0xFF888888, false);
                    if (isSel) g.m_280509_(x+w-4, iy+8, x+w-1, iy+12, C_SELECTED);
                }
            }
        }

        /** Не использовать — render() рисует всё полностью */
        void renderCollapsed(GuiGraphics g, Font font) { }

        /**
         * A press on the header toggles the list. With the list open, a press on a row selects it,
         * closes the list and runs the change listener. A press anywhere else closes the list and
         * returns false, so the screen handles the press as usual.
         */
        boolean mouseClicked(double mx, double my) {
            int h = 20;
            if (mx >= x && mx <= x+w && my >= y && my <= y+h) { open = !open; return true; }
            if (open) {
                for (int i = 0; i < opts.size(); i++) {
                    int iy = y+h+i*h;
                    if (mx >= x && mx <= x+w && my >= iy && my < iy+h) {
                        sel = i; open = false;
                        if (onChange != null) onChange.run();
                        return true;
                    }
                }
                open = false;
            }
            return false;
        }
        String getSelected() { return opts.get(sel); }
        /**
         * Names not in the list are ignored and the current selection stays.
         */
        void setSelected(String v) { int i = opts.indexOf(v); if (i >= 0) sel = i; }
    }
}
