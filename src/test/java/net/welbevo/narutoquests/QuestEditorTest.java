/*
 * Quest editor tests driven through the screen. openEditor sneak-uses a fresh ninja and waits two
 * ticks for the editor to open. The helpers find text in the rendered frame by x range: the
 * palette at x 12, the canvas from 190 to RIGHT_PANEL, and the side panel from 599 to 854. They
 * then click, drag, scroll or type there. save clicks the save button, ticks so the server writes
 * the file, and parses it from the world's quests folder, so each test checks the JSON the editor
 * produced.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.editor.QuestEditorScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 3 to 7: the quest editor, used through its screen. */
class QuestEditorTest extends GameTest {
    /**
     * Left edge of the side panel; text drawn at x 599 or further right belongs to the panel.
     */
    static final int RIGHT_PANEL = 599;
    QuestNinjaEntity ninja;

    /** Sneak-uses a new ninja bound to the given quest and waits for the server's reply. */
    QuestEditorScreen openEditor(String quest) {
        ninja = ninja(quest, 0, 0);
        game.sneak(true);
        game.use(ninja);
        game.sneak(false);
        ticks(2);
        // The cast is unchecked, so if the editor has not opened within two ticks the test fails
        // here.
        return (QuestEditorScreen) game.mc.f_91080_;
    }

    /** Where a string is drawn this frame between x0 and x1, each place: x and y. */
    List<int[]> drawnAll(String text, int x0, int x1) {
        GuiGraphics g = game.render(0, 0);
        // Minecraft colour codes (§ and one character) are stripped before comparing, so coloured
        // labels still match.
        return g.texts.stream().filter(t -> t.text().replaceAll("§.", "").equals(text) && t.x() >= x0 && t.x() < x1)
                .map(t -> new int[] { t.x(), t.y() }).toList();
    }

    int[] drawn(String text, int x0, int x1) {
        List<int[]> all = drawnAll(text, x0, x1);
        if (all.isEmpty()) throw new AssertionError(text + " not drawn in " + game.render(0, 0).text());
        return all.get(0);
    }

    void clickText(String text, int x0) {
        // 854 is the screen width, so the search runs from x0 to the right edge.
        int[] at = drawn(text, x0, 854);
        // The +3 offset clicks inside the first characters of the label.
        game.click(at[0] + 3, at[1] + 3);
    }

    /** Adds a node from the palette and drags it from the canvas centre to the given grid cell. */
    int[] addNode(String label, int toX, int toY) {
        int[] entry = drawn(label, 12, 13);
        // An entry drawn below y 350 may be out of view, so the palette is scrolled down 5 notches
        // and redrawn before looking again.
        if (entry[1] > 350) {
            game.scroll(50, 200, -5);
            game.render(0, 0);
            entry = drawn(label, 12, 13);
        }
        // Clicking a palette entry adds a node on the canvas; the last matching title drawn there
        // is taken to be the new node.
        game.click(30, entry[1] + 3);
        int[] title = drawnAll(label, 190, RIGHT_PANEL).get(drawnAll(label, 190, RIGHT_PANEL).size() - 1);
        game.drag(title[0], title[1], title[0] + toX, title[1] + toY);
        // Returns where the title is after the drag, which can differ from the target because of
        // grid snapping.
        return title(label);
    }

    /** The screen position of the title of the last node of that type drawn on the canvas. */
    int[] title(String label) {
        List<int[]> all = drawnAll(label, 190, RIGHT_PANEL);
        return all.get(all.size() - 1);
    }

    /** Picks up the stack in a hotbar column of the editor's inventory strip. */
    void pickFromStrip(int column) { game.click(313 + column * 18 + 5, 416 + 5); }

    /** Clicks the item slot of the node whose title is drawn at the given place. */
    void clickNodeSlot(int[] title) { game.click(title[0] + 135, title[1] + 23); }

    /** Clicks into the right panel's field under the label and types. */
    void typeInto(String label, String text) {
        int[] at = drawn(label, RIGHT_PANEL, 854);
        // The panel's input field sits 20 pixels below its label.
        game.click(at[0] + 10, at[1] + 20);
        game.type(text);
    }

    /**
     * The status line starts with "Нод:" and holds node and link counts, such as "Нод: 2  Связей:
     * 1".
     */
    String status() { return game.render(0, 0).texts.stream().filter(t -> t.text().startsWith("Нод:")).findFirst().orElseThrow().text(); }

    void ctrl(int key) {
        game.hold(GLFW.GLFW_KEY_LEFT_CONTROL);
        game.press(key);
        game.release(GLFW.GLFW_KEY_LEFT_CONTROL);
    }

    JsonObject save(String name) throws Exception {
        clickText("Сохранить", RIGHT_PANEL);
        game.tick();
        return JsonParser.parseString(Files.readString(world.resolve("quests/" + name + ".json"))).getAsJsonObject();
    }

    void saveWithoutFile(String name) {
        clickText("Сохранить", RIGHT_PANEL);
        game.tick();
        // A refused save must leave no file behind.
        assertFalse(Files.exists(world.resolve("quests/" + name + ".json")));
    }

    static String data(JsonObject quest, int node) { return quest.getAsJsonArray("nodes").get(node).getAsJsonObject().get("data").getAsString(); }

    // ---- job 3 ----

    @Test
    void openingShowsTheNinjasQuestOrAnEmptyGraphWithItsName() throws Exception {
        writeQuest("ed_open", "{\"nodes\":[{\"id\":0,\"type\":\"START\",\"x\":0,\"y\":0},{\"id\":1,\"type\":\"KILL\",\"x\":200,\"y\":0,\"data\":\"minecraft:zombie;2\"}],"
                + "\"connections\":[{\"fromNode\":0,\"fromPin\":0,\"toNode\":1}]}");
        openEditor("ed_open");
        // The file's two nodes and one link were read; the KILL node is drawn as "zombie x2", and
        // the name field between x 300 and 480 shows the quest name.
        assertTrue(status().startsWith("Нод: 2  Связей: 1"), status());
        assertTrue(game.render(0, 0).text().contains("zombie x2"));
        assertFalse(drawnAll("ed_open", 300, 480).isEmpty());

        // A missing file opens an empty graph that still carries the requested name.
        openEditor("ed_none");
        assertTrue(status().startsWith("Нод: 0  Связей: 0"), status());
        assertFalse(drawnAll("ed_none", 300, 480).isEmpty());

        Files.writeString(world.resolve("outside.json"), "{\"nodes\":[{\"id\":0,\"type\":\"START\",\"x\":0,\"y\":0}],\"connections\":[]}");
        // "../outside" would reach outside.json in the world folder, yet the editor shows no
        // nodes.
        openEditor("../outside");
        assertTrue(status().startsWith("Нод: 0"), "a name that leaves the quests folder reads nothing");
    }

    // ---- job 4 ----

    @Test
    void linkUnlinkAndUndo() throws Exception {
        openEditor("ed_link");
        int[] start = addNode("Начало", -100, 0);
        int[] end = addNode("Конец", 100, 0);
        // Drags from START's output pin, 150 right of and 24 below its title, to just left of
        // END's title, where its input pin sits.
        game.drag(start[0] + 150, start[1] + 24, end[0] - 10, end[1] + 24);
        assertTrue(status().contains("Связей: 1"), status());
        // Dropping the link on empty canvas leaves the link count at 1.
        game.drag(start[0] + 150, start[1] + 24, start[0] + 100, start[1] + 100);
        assertTrue(status().contains("Связей: 1"), "a link dropped off a pin is not made");

        // A Shift-click on the input pin removes the link, and Ctrl+Z brings it back.
        game.hold(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.click(end[0] - 10, end[1] + 24);
        game.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertTrue(status().contains("Связей: 0"), status());
        ctrl(GLFW.GLFW_KEY_Z);
        assertTrue(status().contains("Связей: 1"), status());

        JsonObject quest = save("ed_link");
        JsonObject link = quest.getAsJsonArray("connections").get(0).getAsJsonObject();
        // START was added first and got id 0; END got id 1.
        assertEquals(0, link.get("fromNode").getAsInt());
        assertEquals(1, link.get("toNode").getAsInt());
    }

    @Test
    void dragSnapsToTheGridUnlessAltPanAndZoomMoveTheView() throws Exception {
        openEditor("ed_move");
        int[] at = addNode("Начало", 47, 33);
        JsonObject node = save("ed_move").getAsJsonArray("nodes").get(0).getAsJsonObject();
        // A plain drag snaps node positions to multiples of 20.
        assertEquals(0, node.get("x").getAsDouble() % 20);
        assertEquals(0, node.get("y").getAsDouble() % 20);

        // Holding Alt drags without snapping, so a 7-pixel move leaves x off the grid.
        game.hold(GLFW.GLFW_KEY_LEFT_ALT);
        game.drag(at[0], at[1], at[0] + 7, at[1] + 3);
        game.release(GLFW.GLFW_KEY_LEFT_ALT);
        node = save("ed_move").getAsJsonArray("nodes").get(0).getAsJsonObject();
        assertNotEquals(0, node.get("x").getAsDouble() % 20);

        at = title("Начало");
        // Dragging empty canvas pans the view: the title moves by exactly the 30, 40 of the drag.
        game.drag(250, 100, 280, 140);
        int[] panned = title("Начало");
        assertEquals(at[0] + 30, panned[0]);
        assertEquals(at[1] + 40, panned[1]);

        game.scroll(400, 200, 1);
        assertEquals(panned[0], title("Начало")[0], "the wheel alone does not zoom");
        game.hold(GLFW.GLFW_KEY_LEFT_CONTROL);
        // Ctrl with the wheel zooms around the cursor at x 400; five notches stretch distances
        // from 400 by 1.5, within a tolerance of 1.5 pixels.
        game.scroll(400, 200, 5);
        game.release(GLFW.GLFW_KEY_LEFT_CONTROL);
        int[] zoomed = title("Начало");
        assertEquals(400 + (panned[0] - 400) * 1.5, zoomed[0], 1.5);
    }

    @Test
    void deleteCopyAndPasteNodes() throws Exception {
        openEditor("ed_del");
        addNode("Начало", -100, 0);
        int[] kill = addNode("Убить Моба", 100, 0);
        typeInto("ID Моба:", "minecraft:zombie");
        // Clicks an empty spot in the side panel after typing, before the canvas is clicked and
        // the shortcuts are used.
        game.click(700, 440);
        game.click(kill[0], kill[1]);
        // Copying and pasting the selected KILL node brings the count to three.
        ctrl(GLFW.GLFW_KEY_C);
        ctrl(GLFW.GLFW_KEY_V);
        assertTrue(status().startsWith("Нод: 3"), status());

        // Delete removes the selected node, which is the pasted copy; Ctrl+Z restores it.
        game.press(GLFW.GLFW_KEY_DELETE);
        assertTrue(status().startsWith("Нод: 2"), status());
        ctrl(GLFW.GLFW_KEY_Z);
        assertTrue(status().startsWith("Нод: 3"), status());

        // A Shift-click on START's title removes it, so the save holds only the two KILL nodes,
        // each with the typed id and the default count of 1.
        game.hold(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.click(title("Начало")[0], title("Начало")[1]);
        game.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        JsonArray nodes = save("ed_del").getAsJsonArray("nodes");
        assertEquals(2, nodes.size());
        assertEquals("minecraft:zombie;1", nodes.get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("minecraft:zombie;1", nodes.get(1).getAsJsonObject().get("data").getAsString());
    }

    // ---- job 5 ----

    @Test
    void killAndDeliverTakeTheirDataFromFieldsThePastedMobIdAndTheInventoryStrip() throws Exception {
        // Slot 0 holds a spawn egg, slot 1 three diamonds and slot 2 an Items.f_42585_ stack;
        // using a zombie with slot 2 selected records minecraft:zombie for the "Вставить ID моба"
        // button.
        game.player.m_150109_().f_35974_.set(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("zombie_spawn_egg"))));
        game.player.m_150109_().f_35974_.set(1, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond")), 3));
        game.player.m_150109_().f_35974_.set(2, new ItemStack(net.minecraft.world.item.Items.f_42585_));
        game.player.m_150109_().selected = 2;
        game.use(game.spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")), 3, 64, 3));
        game.player.m_150109_().selected = 0;
        openEditor("ed_kill");

        int[] kill = addNode("Убить Моба", -200, -100);
        clickText("Вставить ID моба", RIGHT_PANEL);
        // The backspace erases the default 1 before 4 is typed.
        typeInto("Количество:", "\b4");
        clickNodeSlot(kill);
        int[] deliver = addNode("Сдать", 0, -100);
        pickFromStrip(1);
        // A stack of three diamonds dropped into the deliver node stores the id with count 1.
        clickNodeSlot(deliver);
        int[] killByEgg = addNode("Убить Моба", -200, 60);
        pickFromStrip(0);
        // A zombie spawn egg dropped into a KILL node gives minecraft:zombie with count 1.
        clickNodeSlot(killByEgg);

        JsonObject quest = save("ed_kill");
        assertEquals("minecraft:zombie;4", data(quest, 0));
        assertEquals("minecraft:diamond;1", data(quest, 1));
        assertEquals("minecraft:zombie;1", data(quest, 2));
    }

    @Test
    void visitTakesMyPositionAndItsFields() throws Exception {
        // The coordinates are cut toward zero (12.7 gives 12 and -3.2 gives -3), and the radius
        // defaults to 5.
        game.moveTo(12.7, 64, -3.2);
        openEditor("ed_visit");
        addNode("Посетить", 0, 0);
        clickText("Моя позиция", RIGHT_PANEL);
        // Five backspaces clear the default name before typing.
        typeInto("Название места (для HUD):", "\b\b\b\b\bМост");
        assertEquals("12;64;-3;5;Мост", data(save("ed_visit"), 0));
        typeInto("Радиус (блоки):", "\b8");
        assertEquals("12;64;-3;8;Мост", data(save("ed_visit"), 0));
    }

    @Test
    void dialogueAnswersEachGetAnOutput() throws Exception {
        openEditor("ed_dialog");
        int[] dialog = addNode("Диалог", -100, 0);
        typeInto("Текст NPC:", "Привет");
        clickText("+ Добавить ответ", RIGHT_PANEL);
        clickText("+ Добавить ответ", RIGHT_PANEL);
        clickText("+ Добавить ответ", RIGHT_PANEL);
        clickText("- Убрать ответ", RIGHT_PANEL);
        typeInto("Вариант 1", "Да");
        typeInto("Вариант 2", "Нет");
        game.click(700, 440);
        int[] end = addNode("Конец", 120, 0);
        // The drag starts at the second answer's pin, 44 below the title, so the saved link has
        // fromPin 1.
        game.drag(dialog[0] + 150, dialog[1] + 44, end[0] - 10, end[1] + 24);

        JsonObject quest = save("ed_dialog");
        // The NPC text and the answers are joined with ";"; three adds and one removal leave two
        // answers.
        assertEquals("Привет;Да;Нет", data(quest, 0));
        assertEquals(1, quest.getAsJsonArray("connections").get(0).getAsJsonObject().get("fromPin").getAsInt());
        clickText("Диалог", 190);
        clickText("+ Добавить ответ", RIGHT_PANEL);
        clickText("- Убрать ответ", RIGHT_PANEL);
        assertEquals(1, save("ed_dialog").getAsJsonArray("connections").get(0).getAsJsonObject().get("fromPin").getAsInt());
        clickText("- Убрать ответ", RIGHT_PANEL);
        // Calling init again acts as a resize to 854 by 480.
        game.mc.f_91080_.init(game.mc, 854, 480);
        quest = save("ed_dialog");
        assertEquals("Привет;Да", data(quest, 0), "a resize keeps the selected node's fields and the file name");
        assertEquals(0, quest.getAsJsonArray("connections").size(), "the link of a removed answer goes with it");
    }

    @Test
    void singleValueNodesAndQuickInsertButtons() throws Exception {
        openEditor("ed_single");
        addNode("Тег", -100, -60);
        typeInto("Тег игрока:", "-met");
        game.click(700, 440);
        addNode("Перем.", 100, -60);
        // The quick button fills the variable node with uchiha_force_awaken;3.
        clickText("Принуд. пробуждение", RIGHT_PANEL);
        addNode("Награда", -100, 80);
        game.player.m_150109_().f_35974_.set(4, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("emerald")), 2));
        pickFromStrip(4);
        // An emerald stack dropped into the reward node stores only the id, without a count.
        clickNodeSlot(title("Награда"));

        JsonObject quest = save("ed_single");
        assertEquals("-met", data(quest, 0));
        assertEquals("uchiha_force_awaken;3", data(quest, 1));
        assertEquals("minecraft:emerald", data(quest, 2));
    }

    @Test
    void eachDrawnConditionButtonPicksItsValue() throws Exception {
        openEditor("ed_cond");
        addNode("Проверка", 0, 0);
        clickText("xp", RIGHT_PANEL);
        clickText("time", RIGHT_PANEL);
        clickText("НОЧЬ", RIGHT_PANEL);
        assertEquals("time;night", data(save("ed_cond"), 0));
        clickText("ДЕНЬ", RIGHT_PANEL);
        assertEquals("time;day", data(save("ed_cond"), 0));

        clickText("time", RIGHT_PANEL);
        clickText("var", RIGHT_PANEL);
        typeInto("Имя переменной:", "kills");
        typeInto("Значение (целое число):", "5");
        game.click(700, 440);
        // Each operator button rewrites the data with the same name and value, changing only the
        // operator.
        for (String op : new String[] { "<", ">=", "=", "<=", ">" }) {
            clickText(op, RIGHT_PANEL);
            assertEquals("var;kills;" + op + ";5", data(save("ed_cond"), 0));
        }
        // Clicking var twice and then empty canvas at 250, 400 keeps the stored name, operator and
        // value.
        clickText("var", RIGHT_PANEL);
        clickText("var", RIGHT_PANEL);
        game.click(250, 400);
        assertEquals("var;kills;>;5", data(save("ed_cond"), 0));
        clickText("Проверка", 190);
        // Focus is left in a text field, so Delete goes to the field and the node stays.
        typeInto("Имя переменной:", "");
        game.press(GLFW.GLFW_KEY_DELETE);
        assertEquals(1, save("ed_cond").getAsJsonArray("nodes").size());
    }

    @Test
    void aSavedGraphLoadsAndSavesBackUnchanged() throws Exception {
        String json = "{\"nodes\":[{\"id\":0,\"type\":\"START\",\"x\":0.0,\"y\":0.0,\"data\":\"\"},"
                + "{\"id\":1,\"type\":\"CHOICE\",\"x\":200.0,\"y\":0.0,\"data\":\"Кто?;Я;Ты\"},"
                + "{\"id\":2,\"type\":\"REWARD\",\"x\":400.0,\"y\":60.0,\"data\":\"minecraft:diamond\"}],"
                + "\"connections\":[{\"fromNode\":0,\"fromPin\":0,\"toNode\":1},{\"fromNode\":1,\"fromPin\":1,\"toNode\":2}]}";
        writeQuest("ed_round", json);
        openEditor("ed_round");
        // The parsed file saved back equals the original JSON, including the decimal coordinates
        // and START's empty data.
        assertEquals(JsonParser.parseString(json), save("ed_round"));
    }

    // ---- jobs 6 and 7 ----

    @Test
    void anOperatorsSaveWritesBindsAndRefreshesTheQuest() throws Exception {
        writeQuest("ed_save", "{\"nodes\":[{\"id\":0,\"type\":\"START\",\"x\":0,\"y\":0}],\"connections\":[]}");
        openEditor("ed_save");
        game.press(GLFW.GLFW_KEY_ESCAPE);
        game.use(ninja);
        // Using the ninja on the one-node START graph adds nothing to the chat.
        assertEquals(List.of(), game.chat(), "the quest is cached doing nothing");

        openEditor("ed_save");
        int[] start = title("Начало");
        int[] end = addNode("Конец", 100, 0);
        game.drag(start[0] + 150, start[1] + 24, end[0] - 10, end[1] + 24);
        // Ctrl+S saves just like the button; the tick lets the server write the file, bind it and
        // reply.
        ctrl(GLFW.GLFW_KEY_S);
        game.tick();
        assertTrue(game.chat().contains("Квест 'ed_save' сохранен и привязан!"));
        String text = Files.readString(world.resolve("quests/ed_save.json"));
        // The file is written pretty-printed with a two-space indent.
        assertTrue(text.contains("\n  \"nodes\": ["), text);
        game.press(GLFW.GLFW_KEY_ESCAPE);
        game.press(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(null, game.mc.f_91080_);
        // The saved graph is now used in place of the cached one, so this use runs to the end of
        // the quest.
        game.use(ninja);
        assertTrue(game.chat().contains("--- Квест завершен ---"));

        QuestNinjaEntity first = ninja;
        openEditor("ed_save");
        // Clicks the name field at the top and appends "_v2"; saving binds the new name to the
        // ninja that opened the editor, while the earlier ninja keeps ed_save.
        game.click(330, 12);
        game.type("_v2");
        clickText("Сохранить", RIGHT_PANEL);
        game.tick();
        assertTrue(Files.exists(world.resolve("quests/ed_save_v2.json")));
        assertEquals("ed_save_v2", ninja.getQuestFilename());
        assertEquals("ed_save", first.getQuestFilename());
    }

    @Test
    void saveRefusalsAndTheDefaultName() throws Exception {
        openEditor("ed_refuse");
        addNode("Начало", 0, 0);
        game.click(330, 12);
        // Nine backspaces clear "ed_refuse" before a name with a parent-folder step is typed; that
        // save is refused, and no file appears outside the quests folder.
        game.type("\b".repeat(9) + "../escape");
        game.click(700, 440);
        saveWithoutFile("../escape");
        assertFalse(Files.exists(world.resolve("escape.json")));

        game.click(330, 12);
        // With the name field emptied, the save falls back to the name quest_default.
        game.type("\b".repeat(9));
        // At permission level 0 the save writes nothing; back at level 2 it writes the file.
        game.player.setPermissionLevel(0);
        saveWithoutFile("quest_default");
        game.player.setPermissionLevel(2);
        assertEquals(1, save("quest_default").getAsJsonArray("nodes").size());

        // A save packet with cut-off JSON, sent straight to the server, leaves the file as it was,
        // with one node.
        net.welbevo.narutoquests.network.NetworkHandler.CHANNEL.sendToServer(
                new net.welbevo.narutoquests.network.PacketSaveQuest("{\"nodes\":[", "quest_default", ninja.m_19879_()));
        game.tick();
        assertEquals(1, save("quest_default").getAsJsonArray("nodes").size());
    }

    @Test
    void loadByNameReportsMissingFilesAndIgnoresAnEmptyName() throws Exception {
        writeQuest("ed_loaded", "{\"nodes\":[{\"id\":0,\"type\":\"START\",\"x\":0,\"y\":0}],\"connections\":[]}");
        openEditor("ed_other");
        game.click(330, 12);
        // With the name erased, Load does nothing and puts nothing in chat.
        game.type("\b".repeat(8));
        clickText("Загрузить", RIGHT_PANEL);
        ticks(2);
        assertTrue(game.chat().isEmpty(), game.chat().toString());

        game.click(330, 12);
        game.type("ed_missing");
        clickText("Загрузить", RIGHT_PANEL);
        ticks(2);
        assertEquals(List.of("Файл 'ed_missing' не найден!"), game.chat());

        Files.writeString(world.resolve("outside.json"), "{}");
        game.click(330, 12);
        // A name with a parent-folder step is reported as not found, even though outside.json
        // exists.
        game.type("\b".repeat(10) + "../outside");
        clickText("Загрузить", RIGHT_PANEL);
        ticks(2);
        assertEquals("Файл '../outside' не найден!", game.chat().get(1));

        game.click(330, 12);
        game.type("\b".repeat(10) + "ed_loaded");
        clickText("Загрузить", RIGHT_PANEL);
        ticks(2);
        assertTrue(game.chat().contains("Загружен квест: ed_loaded"));
        // Loading replaces the canvas with the file's single node.
        assertTrue(status().startsWith("Нод: 1"), status());
    }
}
