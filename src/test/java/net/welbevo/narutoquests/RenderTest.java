/*
 * Renders quest entities in the test game and reads back what the item renderer and the ninja's
 * GeoEntityRenderer recorded. A prop draws its display item through its offset, rotation and
 * scale, and nothing at all when empty. The ninja draws with its texture, switches from idle to a
 * triggered interact animation and back, and has its geo model on the classpath.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.entity.QuestPropEntity;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import standin.StandInGame;

/** Job 18: rendering. */
class RenderTest extends GameTest {
    @Test
    void thePropIsDrawnMovedTurnedAndScaledAndAnEmptyPropNotAtAll() {
        StandInGame.ITEM_RENDERER.drawn.clear();
        game.spawn(EntityRegistry.QUEST_PROP.get(), 0, 64, 0);
        game.render(0, 0);
        // The list was cleared first, so an empty prop must leave it empty.
        assertEquals(List.of(), StandInGame.ITEM_RENDERER.drawn);

        QuestPropEntity prop = game.spawn(EntityRegistry.QUEST_PROP.get(), 0, 64, 0);
        prop.setDisplayItem(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond_sword"))));
        prop.setOffset(new Vector3f(0, 1, 0));
        prop.setRotation(new Vector3f(0, 90, 0));
        prop.setScale(2);
        game.render(0, 0);
        // The empty prop is still in the world, but it adds nothing, so entry 0 belongs to the
        // sword.
        ItemRenderer.Drawn drawn = StandInGame.ITEM_RENDERER.drawn.get(0);
        assertEquals("1 minecraft:diamond_sword", drawn.stack().toString());
        // The point (1, 0, 0) is scaled to 2 and turned a quarter about the vertical axis onto -z.
        // It is then raised by the offset of 1, ending at (0, 1, -2). The offset is not scaled,
        // and the spawn height of 64 is not part of this pose.
        Vector3f tip = drawn.pose().transformPosition(new Vector3f(1, 0, 0));
        assertEquals(0, tip.x, 1e-5);
        assertEquals(1, tip.y, 1e-5);
        assertEquals(-2, tip.z, 1e-5);
    }

    @Test
    void theNinjaIsDrawnFromItsShippedFilesIdleUntilAnInteractIsTriggered() {
        GeoEntityRenderer<?> renderer = (GeoEntityRenderer<?>) StandInGame.RENDERERS.get(EntityRegistry.QUEST_NINJA.get());
        QuestNinjaEntity ninja = game.spawn(EntityRegistry.QUEST_NINJA.get(), 0, 64, 0);
        renderer.drawn.clear();
        game.render(0, 0);
        ninja.triggerAnim("controller", "interact");
        game.render(0, 0);
        game.render(0, 0);
        // The interact animation shows only in the frame right after it is triggered; the next
        // frame is back to idle.
        assertEquals(List.of("narutoquests:textures/entity/quest_ninja.png animation.quest_ninja.idle",
                "narutoquests:textures/entity/quest_ninja.png animation.quest_ninja.interact",
                "narutoquests:textures/entity/quest_ninja.png animation.quest_ninja.idle"), renderer.drawn);
        assertTrue(getClass().getClassLoader().getResource("assets/narutoquests/geo/quest_ninja.geo.json") != null);
    }
}
