/*
 * Tests of props and of entity saving. edit opens a prop's editor with a sneaking use, fills every
 * control and saves. Other tests set a prop's function and lock data directly and check what a
 * plain use does. Both entity types are also round-tripped through NBT. drawn and clickText find a
 * label in the current render and click just inside it.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.client.NoteScreen;
import net.welbevo.narutoquests.client.WitcherDialogScreen;
import net.welbevo.narutoquests.editor.PropEditorScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.entity.QuestPropEntity;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Jobs 15 to 17: props, and the entities' saved settings. */
class PropTest extends GameTest {
    static final Item DIAMOND = ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond"));

    QuestPropEntity prop() { return game.spawn(EntityRegistry.QUEST_PROP.get(), 2, 64, 2); }

    GuiGraphics.Text drawn(String text) {
        GuiGraphics g = game.render(0, 0);
        // The failure message carries the whole drawn text, so a missing label shows what was on
        // screen instead.
        return g.texts.stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + g.text()));
    }

    /**
     * Renders once for each coordinate; the +2 offset lands inside the label rather than on its
     * edge.
     */
    void clickText(String text) { game.click(drawn(text).x() + 2, drawn(text).y() + 2); }

    /** Sneak-uses the prop, fills its editor and saves. */
    void edit(QuestPropEntity prop) {
        game.sneak(true);
        game.use(prop);
        game.sneak(false);
        assertInstanceOf(PropEditorScreen.class, game.mc.f_91080_);
        // Clicks the item field showing minecraft:air; erasing the three letters of "air" and
        // typing "diamond" leaves minecraft:diamond.
        clickText("minecraft:air");
        game.type("\b".repeat(3) + "diamond");
        // The scale slider runs from x 14 across 142 pixels, so a click at 85 gives 0.1 + 4.9 × 71
        // / 142 = 2.55, which is applied to the prop before saving.
        game.click(85, drawn("Scale: 1.00").y() + 2);
        assertEquals(0.1f + 4.9f * (85 - 14) / 142f, prop.getScale(), 0.001f, "the slider previews on the prop");
        // The same halfway click on the Rot Y slider gives the 180 degrees checked in the test.
        game.click(85, drawn("Rot Y: 0.00").y() + 2);
        String[][] boxes = { { "Sound ID", "minecraft:entity.player.levelup" }, { "Command", "say hi @p" }, { "Quest File", "ADVANCE" },
                { "Note Text", "note" }, { "Req Item (ID)", "minecraft:emerald" }, { "Req Var (key;=;1)", "stage;>=;2" }, { "Fail Msg", "fail" } };
        for (String[] box : boxes) {
            clickText(box[0]);
            game.type(box[1]);
        }
        // Ticks the One Time box before saving.
        clickText("[ ] One Time");
        clickText("SAVE & CLOSE");
        assertNull(game.mc.f_91080_);
        // The tick carries the save to the server; the prop's fields are only checked after it.
        game.tick();
    }

    // ---- job 15 ----

    @Test
    void anOperatorsPropEditSetsEveryFieldAndANonOperatorsNone() {
        QuestPropEntity prop = prop();
        edit(prop);
        assertEquals(DIAMOND, prop.getDisplayItem().m_41720_());
        assertEquals(180f, prop.getRotation().y(), 0.01f);
        assertEquals(0.5f, prop.getOffset().y(), 0.001f);
        assertEquals(List.of("minecraft:entity.player.levelup", "say hi @p", "ADVANCE", "note", "minecraft:emerald", "stage;>=;2", "fail"),
                List.of(prop.getFuncSound(), prop.getFuncCommand(), prop.getFuncQuest(), prop.getFuncNote(), prop.getReqItem(), prop.getReqVar(), prop.getFailMsg()));
        assertTrue(prop.isOneTime());
        String command = "give @p minecraft:diamond_sword{Damage:0} 1";
        // A command longer than 32 characters checks that reopening the editor and saving
        // unchanged keeps the full text.
        prop.setFunctionData("", command, "", "", false);
        game.sneak(true);
        game.use(prop);
        game.sneak(false);
        clickText("SAVE & CLOSE");
        game.tick();
        assertEquals(command, prop.getFuncCommand(), "a text longer than 32 characters is saved back whole");

        // At permission level 0, the same edit leaves the new prop's fields at their empty
        // defaults.
        game.player.setPermissionLevel(0);
        QuestPropEntity other = prop();
        edit(other);
        assertEquals("", other.getFuncCommand());
        assertFalse(other.isOneTime());
        assertTrue(other.getDisplayItem().m_41619_());
    }

    // ---- job 16 ----

    @Test
    void locksRefuseWithTheFailMessageOrTheDefault() {
        QuestPropEntity prop = prop();
        prop.setFunctionData("", "say used", "", "", false);
        // With an item lock and no message, the first use without a diamond shows the default
        // refusal text.
        prop.setLockData("minecraft:diamond", "", "");
        game.use(prop);
        assertEquals(List.of("Это действие пока недоступно."), game.chat());
        game.player.m_150109_().f_35974_.set(0, new ItemStack(DIAMOND));
        game.use(prop);
        // With the diamond in slot 0, the lock passes and the command runs; performed lists the
        // commands executed.
        assertEquals(1, game.server.m_129892_().performed.size());

        prop.setLockData("", "stage;>=;2", "Рано");
        quest(game.player).setVariable("stage", 1);
        game.use(prop);
        assertEquals("Рано", game.chat().get(game.chat().size() - 1));
        quest(game.player).setVariable("stage", 2);
        game.use(prop);
        assertEquals(2, game.server.m_129892_().performed.size());

        // "!" is not a known operator, so the lock refuses and shows its own message.
        prop.setLockData("", "stage;!;2", "Нет");
        game.use(prop);
        assertEquals("Нет", game.chat().get(game.chat().size() - 1), "an unknown operator never passes");
    }

    @Test
    void usePlaysRunsAdvancesShowsTheNoteAndAOneTimePropGoes() throws Exception {
        // A START, RETURN, END graph: the prop's ADVANCE has to move the running quest past RETURN
        // to its end.
        writeGraph("prop_adv", "0:START,1:RETURN,2:END", "0:0>1,1:0>2");
        game.use(ninja("prop_adv", 0, 0));

        QuestPropEntity prop = prop();
        // Sound, command, ADVANCE, note and one-time are set together, and each effect is checked
        // below.
        prop.setFunctionData("minecraft:block.note_block.bell", "give @p diamond", "ADVANCE", "Тайное послание", true);
        game.use(prop);
        assertEquals(List.of("minecraft:block.note_block.bell at 2 64 2"), game.level.sounds);
        // The command ran at permission 2 with @p replaced by the player's name, Dev.
        assertEquals(List.of("[permission 2] give Dev diamond"), game.server.m_129892_().performed);
        assertTrue(quest(game.player).isQuestCompleted("prop_adv"));
        // A one-time prop is no longer in the level after its use.
        assertNull(game.level.m_6815_(prop.m_19879_()));
        // The note screen only opens on the client after a tick.
        game.tick();
        assertInstanceOf(NoteScreen.class, game.mc.f_91080_);
        assertTrue(game.render(0, 0).text().contains("Тайное послание"));
    }

    @Test
    void aPropsQuestOpensItsDialogueWithoutAnNpc() throws Exception {
        writeGraph("prop_dialog", "0:START,1:DIALOGUE:Свиток найден|Взять", "0:0>1");
        QuestPropEntity prop = prop();
        prop.setFunctionData("", "", "prop_dialog", "", false);
        game.use(prop);
        game.tick();
        WitcherDialogScreen screen = assertInstanceOf(WitcherDialogScreen.class, game.mc.f_91080_);
        // A dialogue started from a prop has no NPC behind it.
        assertNull(screen.getNpc());
        ticks(40);
        String shown = game.render(0, 0).text();
        assertTrue(shown.contains("Свиток найден") && shown.contains("Взять"), shown);
    }

    // ---- job 17 ----

    @Test
    void ninjasAndPropsKeepTheirSettingsThroughASave() {
        QuestNinjaEntity ninja = ninja("kept_quest", 0, 0);
        QuestNinjaEntity ninjaBack = EntityRegistry.QUEST_NINJA.get().create(game.level);
        ninjaBack.load(ninja.saveWithoutId(new CompoundTag()));
        assertEquals("kept_quest", ninjaBack.getQuestFilename());
        QuestNinjaEntity fresh = EntityRegistry.QUEST_NINJA.get().create(game.level);
        fresh.load(new CompoundTag());
        // A ninja loaded from an empty tag falls back to the quest name new_quest.
        assertEquals("new_quest", fresh.getQuestFilename());

        QuestPropEntity prop = prop();
        prop.setDisplayItem(new ItemStack(DIAMOND, 2));
        prop.setScale(1.5f);
        prop.setRotation(new Vector3f(10, 20, 30));
        prop.setOffset(new Vector3f(-1, 0.25f, 2));
        prop.setFunctionData("s", "c", "q", "n", true);
        prop.setLockData("minecraft:diamond", "k;=;1", "f");
        QuestPropEntity back = EntityRegistry.QUEST_PROP.get().create(game.level);
        back.load(prop.saveWithoutId(new CompoundTag()));
        // The item with its count, the scale, both vectors, all seven strings and the one-time
        // flag come back from the saved tag.
        assertEquals("2 minecraft:diamond", back.getDisplayItem().toString());
        assertEquals(1.5f, back.getScale());
        assertEquals(new Vector3f(10, 20, 30), back.getRotation());
        assertEquals(new Vector3f(-1, 0.25f, 2), back.getOffset());
        assertEquals(List.of("s", "c", "q", "n", "minecraft:diamond", "k;=;1", "f"), List.of(back.getFuncSound(), back.getFuncCommand(),
                back.getFuncQuest(), back.getFuncNote(), back.getReqItem(), back.getReqVar(), back.getFailMsg()));
        assertTrue(back.isOneTime());
    }
}
