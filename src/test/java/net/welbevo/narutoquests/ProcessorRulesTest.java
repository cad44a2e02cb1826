/*
 * Tests of each node processor's rules. run builds a node with id 7 and optional data, then calls
 * the processor directly on the game's player and that player's quest data. It returns the chosen
 * pin: 0 for a passed or finished step, 1 for the false branch, and -1 for an objective that is
 * still waiting.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.quest.processor.ConditionProcessor;
import net.welbevo.narutoquests.quest.processor.DeliverProcessor;
import net.welbevo.narutoquests.quest.processor.INodeProcessor;
import net.welbevo.narutoquests.quest.processor.KillProcessor;
import net.welbevo.narutoquests.quest.processor.RewardProcessor;
import net.welbevo.narutoquests.quest.processor.SetVarProcessor;
import net.welbevo.narutoquests.quest.processor.VisitProcessor;
import org.junit.jupiter.api.Test;

/** The node processors' rules, each run on the game's player. */
class ProcessorRulesTest extends GameTest {
    int run(INodeProcessor processor, String data) {
        JsonObject node = new JsonObject();
        node.addProperty("id", 7);
        if (data != null) node.addProperty("data", data);
        // null is passed as the second argument, so every processor here runs without the NPC
        // argument.
        return processor.process(game.player, null, quest(game.player), node, 0);
    }

    void give(String id, int count) {
        game.player.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count));
    }

    @Test
    void conditionChecksGiveTrueAsPinZeroAndFalseAsPinOne() {
        ConditionProcessor c = new ConditionProcessor();
        game.player.f_36078_ = 5;
        // xp;5 passes when f_36078_ is 5 and xp;6 fails, so the xp check is "at least".
        assertEquals(0, run(c, "xp;5"));
        assertEquals(1, run(c, "xp;6"));
        game.level.setDayTime(1000);
        // Day time 1000 counts as day and 13000 as night; "DAY" in capitals still matches.
        assertEquals(0, run(c, "time;DAY"));
        assertEquals(1, run(c, "time;night"));
        game.level.setDayTime(13000);
        assertEquals(0, run(c, "time;night"));
        game.player.m_20049_("met");
        assertEquals(0, run(c, "tag;met"));
        assertEquals(1, run(c, "tag;other"));
        // sharingan needs the persistent int sharingan_stage, and uchiha needs shukaku_clan set to
        // UCHIHA.
        assertEquals(1, run(c, "sharingan"));
        game.player.getPersistentData().m_128405_("sharingan_stage", 1);
        assertEquals(0, run(c, "sharingan"));
        assertEquals(1, run(c, "uchiha"));
        game.player.getPersistentData().m_128359_("shukaku_clan", "UCHIHA");
        assertEquals(0, run(c, "uchiha"));
        // The two ends of the chance range make the random check predictable here: 100 passes and
        // 0 fails.
        assertEquals(0, run(c, "chance;100"));
        assertEquals(1, run(c, "chance;0"));
        give("minecraft:diamond", 1);
        assertEquals(0, run(c, "item;minecraft:diamond"));
        assertEquals(1, run(c, "item;minecraft:emerald"));
        // A bad item id, a non-number, an unknown check type, empty parts and missing data all
        // fall to pin 1.
        assertEquals(1, run(c, "item;Not An Id"));
        assertEquals(1, run(c, "xp;many"));
        assertEquals(1, run(c, "weather;rain"));
        assertEquals(1, run(c, ";"));
        assertEquals(1, run(c, null));
    }

    @Test
    void conditionVarOperators() {
        ConditionProcessor c = new ConditionProcessor();
        quest(game.player).setVariable("kills", 3);
        // Each row holds an operator, a compared value and the expected pin, with kills at 3; for
        // example "> 2" gives 0 because 3 > 2, and "!= 1" gives 1.
        String[][] cases = { { ">", "2", "0" }, { ">", "3", "1" }, { "<", "4", "0" }, { "<", "3", "1" }, { "=", "3", "0" }, { "=", "2", "1" },
                { ">=", "3", "0" }, { ">=", "4", "1" }, { "<=", "3", "0" }, { "<=", "2", "1" }, { "!=", "1", "1" } };
        for (String[] k : cases) assertEquals(Integer.parseInt(k[2]), run(c, "var;kills;" + k[0] + ";" + k[1]), String.join(" ", k));
        // A var check without a value fails, while an unset variable is read as 0, so "=;0"
        // passes.
        assertEquals(1, run(c, "var;kills;>"));
        assertEquals(0, run(c, "var;unset;=;0"));
    }

    @Test
    void setVarAddsSubtractsOrSetsAndWritesTheReservedKeys() {
        SetVarProcessor s = new SetVarProcessor();
        IQuestData data = quest(game.player);
        data.setVariable("k", 4);
        // A leading + or - adjusts the current value (4 + 3 = 7, then 7 - 3 = 4); a bare number,
        // trimmed of spaces, replaces it.
        run(s, "k;+3");
        assertEquals(7, data.getVariable("k"));
        run(s, "k;-3");
        assertEquals(4, data.getVariable("k"));
        run(s, " k ; 9 ");
        assertEquals(9, data.getVariable("k"));
        // A non-number returns pin 0, leaves the value at 9 and reports the error in chat.
        assertEquals(0, run(s, "k;lots"));
        assertEquals(9, data.getVariable("k"));
        assertTrue(game.chat().contains("[Квест] Ошибка: неверный формат числа в SET_VAR: lots"));
        // With no value part, the variable is left unchanged.
        run(s, "k");
        assertEquals(9, data.getVariable("k"));

        // Keys starting with uchiha_ are written to the player's persistent data under an rq_
        // prefix; the quest variable uchiha_progress stays 0.
        run(s, "uchiha_progress;+75");
        run(s, "uchiha_force_awaken;0");
        run(s, "uchiha_awaken;9");
        var persistent = game.player.getPersistentData();
        assertEquals(75, persistent.m_128451_("rq_uchiha_progress"));
        assertEquals(1, persistent.m_128451_("rq_uchiha_force_awaken"));
        assertEquals(1, persistent.m_128451_("rq_uchiha_awaken"));
        run(s, "uchiha_force_awaken;soon");
        assertEquals(3, persistent.m_128451_("rq_uchiha_force_awaken"));
        assertEquals(0, data.getVariable("uchiha_progress"));
    }

    @Test
    void objectiveDataParsing() {
        // KILL with no count waits with a target of 1, stores the node id 7 as the current node
        // and writes the description; a count that is not a number throws.
        assertEquals(-1, run(new KillProcessor(), "minecraft:zombie"));
        assertEquals("Убить: minecraft:zombie (0/1)", quest(game.player).getDescription());
        assertEquals(7, quest(game.player).getCurrentNodeId());
        assertThrows(NumberFormatException.class, () -> run(new KillProcessor(), "minecraft:zombie;few"));

        // VISIT with only x;y;z uses a default place name in the description.
        run(new VisitProcessor(), "1;2;3");
        assertEquals("Идите в: точку", quest(game.player).getDescription());

        give("minecraft:emerald", 10);
        give("minecraft:diamond", 64);
        give("minecraft:emerald", 60);
        // The emeralds sit in two stacks of 10 and 60; delivering 65 takes from both and leaves 5.
        assertEquals(0, run(new DeliverProcessor(), "minecraft:emerald;65"));
        assertEquals(5, game.player.m_150109_().f_35974_.stream().filter(st -> st.m_41720_() == ForgeRegistries.ITEMS.getValue(new ResourceLocation("emerald")))
                .mapToInt(ItemStack::m_41613_).sum());
        // Asking for 6 with only 5 held waits and shows the progress 5/6.
        assertEquals(-1, run(new DeliverProcessor(), "minecraft:emerald;6"));
        assertEquals("Принести: minecraft:emerald (5/6)", quest(game.player).getDescription());
        // Spaces around the id are trimmed, and with no count given, one diamond is enough.
        assertEquals(0, run(new DeliverProcessor(), " minecraft:diamond "));
    }

    @Test
    void rewardDefaultsToOneEmeraldAndSkipsUnknownItems() {
        // With no data, the reward is one emerald, placed in slot 0.
        assertEquals(0, run(new RewardProcessor(), null));
        assertEquals("1 minecraft:emerald", game.player.m_150109_().m_8020_(0).toString());
        assertEquals(0, run(new RewardProcessor(), "minecraft:ghost;3"));
        assertEquals(0, run(new RewardProcessor(), "minecraft:diamond;x"));
        // An unknown item and a bad count both return 0; the chat holds one line after all three
        // rewards.
        assertEquals(1, game.chat().size());

        // Slots 1 to 35 are filled with full diamond stacks, so only slot 0 with its one emerald
        // has room: 70 more fill it to 64, and the remaining 7 are dropped.
        for (int i = 1; i < 36; i++) give("minecraft:diamond", 64);
        run(new RewardProcessor(), "minecraft:emerald;70");
        assertEquals("64 minecraft:emerald", game.player.m_150109_().m_8020_(0).toString());
        assertEquals("7 minecraft:emerald", game.player.dropped.get(0).toString(), "what does not fit is dropped at the player's feet");
    }
}
