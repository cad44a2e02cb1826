package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;

import net.minecraft.client.gui.GuiGraphics;
import net.welbevo.narutoquests.editor.QuestEditorScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 3 to 7: the quest editor. */
class QuestEditorTest extends GameTest {
    QuestNinjaEntity ninja;

    /** Sneak-uses a new ninja bound to the given quest and waits for the server's reply. */
    QuestEditorScreen openEditor(String quest) {
        ninja = game.spawn(EntityRegistry.QUEST_NINJA.get(), 0, 64, 0);
        ninja.setQuestFilename(quest);
        game.sneak(true);
        game.use(ninja);
        game.sneak(false);
        ticks(2);
        return (QuestEditorScreen) game.mc.f_91080_;
    }

    /** Where a string is drawn this frame, right of minX: its x and y. */
    int[] drawn(String text, int minX) {
        GuiGraphics g = game.render(0, 0);
        return g.texts.stream().filter(t -> t.text().replaceAll("§.", "").equals(text) && t.x() >= minX)
                .map(t -> new int[] { t.x(), t.y() }).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn in " + g.text()));
    }

    void clickText(String text, int minX) {
        int[] at = drawn(text, minX);
        game.click(at[0] + 3, at[1] + 3);
    }

    /** Saves with Ctrl+S and returns the saved node of the given index. */
    JsonObject saveAndReadNode(String name, int index) throws Exception {
        game.hold(GLFW.GLFW_KEY_LEFT_CONTROL);
        game.press(GLFW.GLFW_KEY_S);
        game.release(GLFW.GLFW_KEY_LEFT_CONTROL);
        game.tick();
        JsonObject root = JsonParser.parseString(Files.readString(world.resolve("quests/" + name + ".json"))).getAsJsonObject();
        return root.getAsJsonArray("nodes").get(index).getAsJsonObject();
    }

    @Test
    void eachDrawnConditionButtonPicksItsValue() throws Exception {
        openEditor("edit_cond");
        clickText("Проверка", 0);
        clickText("xp", 599);
        clickText("time", 599);
        clickText("НОЧЬ", 599);
        assertEquals("time;night", saveAndReadNode("edit_cond", 0).get("data").getAsString());
        clickText("ДЕНЬ", 599);
        assertEquals("time;day", saveAndReadNode("edit_cond", 0).get("data").getAsString());

        clickText("time", 599);
        clickText("var", 599);
        for (String op : new String[] { "<", ">=", "=", "<=", ">" }) {
            clickText(op, 599);
            assertEquals("var;;" + op + ";", saveAndReadNode("edit_cond", 0).get("data").getAsString());
        }
    }
}
