/*
 * Load test. After StandInGame boots, it checks that the mod's entry class was the first mod built
 * and that both entity types and the ninja's attributes are in place. It also checks that the main
 * channel carries eight messages in a fixed order. Finally it confirms that the capability, the
 * HUD overlay, the J key mapping and both renderers are registered.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;
import net.welbevo.narutoquests.client.KeyInit;
import net.welbevo.narutoquests.entity.client.renderer.QuestNinjaRenderer;
import net.welbevo.narutoquests.entity.client.renderer.QuestPropRenderer;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.StandInGame;

/** Job 1: the mod loads and registers everything. */
class ModLoadTest extends GameTest {
    @Test
    void theModRegistersItsEntitiesChannelCapabilityOverlayKeyAndRenderers() {
        // The mod class is the first entry in StandInGame.MODS.
        assertInstanceOf(NarutoQuests.class, StandInGame.MODS.get(0));
        assertEquals(EntityRegistry.QUEST_NINJA.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("narutoquests:quest_ninja")));
        assertEquals(EntityRegistry.QUEST_PROP.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("narutoquests:quest_prop")));
        // The ninja's attribute set gives f_22276_ a base value of 20.
        assertEquals(20.0, StandInGame.ATTRIBUTES.get(EntityRegistry.QUEST_NINJA.get()).getBaseValue(Attributes.f_22276_));

        SimpleChannel channel = NetworkRegistry.getChannels().stream()
                .filter(c -> c.getName().equals(new ResourceLocation("narutoquests:main"))).findFirst().orElseThrow();
        // Message indexes follow the order in which NetworkHandler registers them, so reordering
        // the registration breaks this list.
        assertEquals(List.of("0 PacketSaveQuest", "1 PacketRequestQuest", "2 PacketSyncQuest", "3 PacketLoadQuestFile",
                "4 PacketSyncCapability", "5 PacketDialogNext", "6 PacketOpenDialog", "7 PacketSaveProp"), channel.getMessages());

        assertTrue(QuestDataProvider.PLAYER_QUEST.isRegistered());
        assertTrue(game.player.getCapability(QuestDataProvider.PLAYER_QUEST).isPresent());
        // The capability is attached to the client-side player as well as the server one.
        assertTrue(game.localPlayer().getCapability(QuestDataProvider.PLAYER_QUEST).isPresent());
        assertTrue(StandInGame.OVERLAYS.containsKey("quest_hud"));
        // Exactly one key mapping is registered, and it is bound to J.
        assertEquals(List.of(KeyInit.OPEN_QUEST_LOG), StandInGame.KEY_MAPPINGS);
        assertEquals(GLFW.GLFW_KEY_J, KeyInit.OPEN_QUEST_LOG.getKey());
        assertInstanceOf(QuestNinjaRenderer.class, StandInGame.RENDERERS.get(EntityRegistry.QUEST_NINJA.get()));
        assertInstanceOf(QuestPropRenderer.class, StandInGame.RENDERERS.get(EntityRegistry.QUEST_PROP.get()));
    }
}
