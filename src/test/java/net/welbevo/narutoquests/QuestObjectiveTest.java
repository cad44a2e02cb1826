/*
 * Runs two objective nodes in the test game, each started by using a quest ninja and finished
 * through an END node. The KILL node counts only kills of the named mob. The VISIT node fires once
 * the player is inside its radius.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;
import org.junit.jupiter.api.Test;

/** Job 10: objectives. */
class QuestObjectiveTest extends GameTest {
    @Test
    void killingTheCountOfTheMobCompletesKill() throws Exception {
        writeGraph("obj_kill", "0:START,1:KILL:minecraft:zombie|2,2:END", "0:0>1,1:0>2");
        game.use(ninja("obj_kill", 0, 0));
        IQuestData data = quest(game.player);
        assertEquals("Убить: minecraft:zombie (0/2)", data.getDescription());

        // A quest ninja is not a zombie, so its death leaves progress at 0.
        game.kill(game.spawn(EntityRegistry.QUEST_NINJA.get(), 1, 64, 1));
        assertEquals(0, data.getProgress());
        @SuppressWarnings("unchecked")
        EntityType<LivingEntity> zombie = (EntityType<LivingEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie"));
        game.kill(game.spawn(zombie, 1, 64, 1));
        assertEquals("Убить: minecraft:zombie (1/2)", data.getDescription());
        game.kill(game.spawn(zombie, 1, 64, 1));

        // The second zombie meets the count of 2, so the quest runs on through END, which marks it
        // completed and clears the current node to -1.
        assertTrue(game.chat().contains("[КВЕСТ]: Цель устранена!"));
        assertTrue(data.isQuestCompleted("obj_kill"));
        assertEquals(-1, data.getCurrentNodeId());
    }

    @Test
    void walkingIntoTheRadiusCompletesVisit() throws Exception {
        writeGraph("obj_visit", "0:START,1:VISIT:10|64|10|3|Деревня,2:END", "0:0>1,1:0>2");
        game.use(ninja("obj_visit", 0, 0));
        assertEquals("Идите в: Деревня", quest(game.player).getDescription());

        // The target is 10, 64, 10 with radius 3. At z 14 the player is 4 away and nothing fires;
        // at z 13 the player is exactly 3 away and it does, so the edge counts as inside. A tick
        // follows each move before the chat is read.
        game.moveTo(10, 64, 14);
        game.tick();
        assertFalse(game.chat().contains("[КВЕСТ]: Вы прибыли на место!"));
        game.moveTo(10, 64, 13);
        game.tick();
        assertTrue(game.chat().contains("[КВЕСТ]: Вы прибыли на место!"));
        assertTrue(quest(game.player).isQuestCompleted("obj_visit"));
    }
}
