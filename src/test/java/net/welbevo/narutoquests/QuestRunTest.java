/*
 * Drives whole quests through the test game by using quest ninjas. Each test writes its graph
 * first, then reads back the player's quest data, chat lines, inventory, tags and the screen. It
 * covers dialogue answers and their linked pins and the instant nodes chaining into another quest.
 * It also covers DELIVER and RETURN waiting for the next talk, and the refusals for a busy player,
 * a missing quest or a finished one. It then checks how a graph with a dead end, no START or an
 * incomplete JSON update behaves.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.client.WitcherDialogScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.quest.QuestManager;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.StandInGame;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Jobs 8 to 10: running a quest, and QuestManager's rules. */
class QuestRunTest extends GameTest {
    /**
     * Looks an item up in the Forge item registry by its id.
     */
    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    int count(String id) {
        // Adds up the sizes of all stacks in the list reached through m_150109_().f_35974_ whose
        // item is the one named by id.
        return game.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item(id)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Waits for the dialogue to open and type out, and returns what it shows. */
    String dialogue() {
        // Forty ticks give the screen time to open and finish typing the line before the text is
        // read.
        ticks(40);
        assertInstanceOf(WitcherDialogScreen.class, game.mc.f_91080_);
        return game.render(0, 0).text();
    }

    // ---- job 8 ----

    @Test
    void dialogueAnswersFollowTheirPinsAndAnUnlinkedAnswerEndsIt() throws Exception {
        writeGraph("run_talk", "0:START,1:DIALOGUE:Привет путник|Кто ты?|Прощай,2:CHOICE:Я ниндзя,3:END", "0:0>1,1:0>2,2:0>3");
        QuestNinjaEntity ninja = ninja("run_talk", 0, 5);
        game.use(ninja);
        String shown = dialogue();
        // The NPC's name, the line, the "[2]" numbering of the second answer and its text must all
        // be on screen.
        assertTrue(shown.contains("QUEST_NINJA") && shown.contains("Привет путник") && shown.contains("[2]") && shown.contains("Прощай"), shown);
        assertSame(ninja, ((WitcherDialogScreen) game.mc.f_91080_).getNpc());

        GuiGraphics frame = game.render(0, 0);
        // Finds where "Кто ты?" was drawn, then renders with the mouse three pixels into that line
        // before clicking it.
        int y = frame.texts.stream().filter(t -> t.text().equals("Кто ты?")).findFirst().orElseThrow().y();
        game.render(400, y + 3);
        game.click(400, y + 3);
        // Choosing that answer closes the screen; two ticks later the CHOICE node opens a new one.
        assertNull(game.mc.f_91080_);
        ticks(2);
        game.press(GLFW.GLFW_KEY_SPACE);
        assertInstanceOf(WitcherDialogScreen.class, game.mc.f_91080_, "the first press only finishes typing");
        assertTrue(game.render(0, 0).text().contains("Я ниндзя"));
        // The only answer of the CHOICE node is linked to END, so Enter finishes the quest.
        game.press(GLFW.GLFW_KEY_ENTER);
        ticks(2);
        assertTrue(game.chat().contains("--- Квест завершен ---"));

        // Only the second answer, pin 1, is linked, so key 1 picks "Да", whose pin has no link.
        // The dialogue then ends without completing the quest.
        writeGraph("run_bye", "0:START,1:DIALOGUE:Уходишь?|Да|Нет,2:END", "0:0>1,1:1>2");
        game.use(ninja("run_bye", 0, 5));
        dialogue();
        game.press(GLFW.GLFW_KEY_1);
        ticks(2);
        assertTrue(game.chat().contains("(Диалог окончен)"));
        assertFalse(quest(game.player).isQuestCompleted("run_bye"));
    }

    // ---- job 9 ----

    @Test
    void instantNodesGiveSetTagAnimateAndChainIntoTheNextQuest() throws Exception {
        // Node 5 starts run_chain_b straight away, with no further talk.
        writeGraph("run_chain_a", "0:START,1:REWARD:minecraft:diamond|2,2:SET_VAR:kills|+2,3:SET_TAG:met,4:ANIMATION,5:NEXT_QUEST:run_chain_b",
                "0:0>1,1:0>2,2:0>3,3:0>4,4:0>5");
        writeGraph("run_chain_b", "0:START,1:SET_TAG:-met,2:REWARD:minecraft:no_such_item,3:END", "0:0>1,1:0>2,2:0>3");
        QuestNinjaEntity ninja = ninja("run_chain_a", 0, 5);
        game.use(ninja);

        // The REWARD node puts two diamonds into the inventory and reports them in chat.
        assertEquals(2, count("minecraft:diamond"));
        assertTrue(game.chat().contains("[НАГРАДА]: Вы получили minecraft:diamond x2"));
        IQuestData data = quest(game.player);
        // "kills" was unset, so "+2" leaves it at 2.
        assertEquals(2, data.getVariable("kills"));
        // run_chain_a adds the tag "met" and run_chain_b's "-met" removes it again.
        assertFalse(game.player.m_19880_().contains("met"));
        // The unknown item in run_chain_b's reward does not stop it reaching END. Only that quest
        // is marked completed, not run_chain_a, which left through NEXT_QUEST.
        assertTrue(data.isQuestCompleted("run_chain_b"));
        assertFalse(data.isQuestCompleted("run_chain_a"));
        assertEquals("", data.getQuestTitle());
        assertEquals(-1, data.getCurrentNodeId());
        assertTrue(game.chat().contains("--- Квест завершен ---"));

        game.render(0, 0);
        GeoEntityRenderer<?> renderer = (GeoEntityRenderer<?>) StandInGame.RENDERERS.get(EntityRegistry.QUEST_NINJA.get());
        // The ANIMATION node made the ninja play its interact animation, which is the renderer's
        // latest drawing.
        assertTrue(renderer.drawn.get(renderer.drawn.size() - 1).endsWith("animation.quest_ninja.interact"));
    }

    // ---- job 10 ----

    @Test
    void deliverTakesTheItemsOnlyWhenEnoughAreHeld() throws Exception {
        writeGraph("run_deliver", "0:START,1:DELIVER:minecraft:emerald|3,2:END", "0:0>1,1:0>2");
        game.player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 2));
        QuestNinjaEntity ninja = ninja("run_deliver", 0, 5);
        game.use(ninja);
        // Two of the three emeralds are held, so the quest stays at DELIVER, shows 2/3 and takes
        // nothing.
        assertEquals("Принести: minecraft:emerald (2/3)", quest(game.player).getDescription());
        assertTrue(game.chat().contains("[NPC]: Принеси мне: minecraft:emerald x3"));
        assertEquals(2, count("minecraft:emerald"));

        game.player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 2));
        game.use(ninja);
        // With four held, the next talk takes exactly three and leaves one.
        assertEquals(1, count("minecraft:emerald"));
        assertTrue(game.chat().contains("[КВЕСТ]: Предметы переданы!"));
        assertTrue(quest(game.player).isQuestCompleted("run_deliver"));
    }

    @Test
    void returnWaitsForTheNextTalk() throws Exception {
        writeGraph("run_return", "0:START,1:RETURN,2:END", "0:0>1,1:0>2");
        QuestNinjaEntity ninja = ninja("run_return", 0, 5);
        game.use(ninja);
        // The first talk stops at RETURN; only the second talk moves on to END.
        assertEquals("Вернитесь к NPC", quest(game.player).getDescription());
        assertFalse(quest(game.player).isQuestCompleted("run_return"));
        game.use(ninja);
        assertTrue(quest(game.player).isQuestCompleted("run_return"));
    }

    @Test
    void anActiveQuestRefusesAnotherAndAMissingQuestIsReported() throws Exception {
        writeGraph("run_busy", "0:START,1:KILL:minecraft:zombie|1", "0:0>1");
        writeGraph("run_other", "0:START,1:END", "0:0>1");
        game.use(ninja("run_busy", 0, 5));
        game.use(ninja("run_other", 0, 5));
        // run_busy has no END after its KILL node, so it stays active and the second ninja's quest
        // is refused by name.
        assertTrue(game.chat().contains("Сначала завершите текущий квест: run_busy"));
        assertFalse(quest(game.player).isQuestCompleted("run_other"));

        // Clearing the current node frees the player, so the next refusal is about the missing
        // quest.
        quest(game.player).setCurrentNodeId(-1);
        game.use(ninja("run_absent", 0, 5));
        assertTrue(game.chat().contains("Квест 'run_absent' не найден!"));
    }

    @Test
    void aCompletedQuestIsNotStartedAgain() throws Exception {
        writeGraph("run_once", "0:START,1:END", "0:0>1");
        QuestNinjaEntity ninja = ninja("run_once", 0, 5);
        game.use(ninja);
        game.use(ninja);
        assertEquals(1, game.chat().stream().filter(l -> l.equals("--- Квест завершен ---")).count());
        // The second talk starts nothing: "--- Квест завершен ---" appears once and the last chat
        // line reports the quest as already done.
        assertEquals("Квест 'run_once' уже выполнен!", game.chat().get(game.chat().size() - 1));
    }

    // ---- QuestManager's rules ----

    @Test
    void aMissingPinEndsTheQuestAndAQuestWithoutStartDoesNothing() throws Exception {
        writeGraph("run_dead_end", "0:START,1:SET_TAG:reached", "0:0>1");
        game.use(ninja("run_dead_end", 0, 5));
        // A node with no outgoing link still runs, here adding its tag. The quest then stops with
        // the current node at -1 and is not marked completed.
        assertTrue(game.player.m_19880_().contains("reached"));
        assertEquals(-1, quest(game.player).getCurrentNodeId());
        assertFalse(quest(game.player).isQuestCompleted("run_dead_end"));

        writeGraph("run_no_start", "0:SET_TAG:never", "");
        game.use(ninja("run_no_start", 0, 5));
        assertFalse(game.player.m_19880_().contains("never"));
        // Without a START node nothing runs and nothing is written to chat.
        assertEquals(0, game.chat().size());
    }

    @Test
    void aMalformedUpdateKeepsTheCachedQuest() throws Exception {
        QuestManager.INSTANCE.updateQuestFromJSON("run_cached", "{\"nodes\":[{\"id\":0,\"type\":\"START\"},{\"id\":1,\"type\":\"SET_TAG\",\"data\":\"old\"}],"
                + "\"connections\":[{\"fromNode\":0,\"toNode\":1}]}");
        // This update has no connections array. The quest still runs the first version, whose
        // SET_TAG adds "old".
        QuestManager.INSTANCE.updateQuestFromJSON("run_cached", "{\"nodes\":[{\"id\":0,\"type\":\"START\"}]}");
        game.use(ninja("run_cached", 0, 5));
        assertTrue(game.player.m_19880_().contains("old"));
    }
}
