/*
 * Client-side tests. Each one writes a small quest graph, binds it to a Quest Ninja and drives the
 * player through StandInGame's use, tick, press and render calls. It then reads the drawn text,
 * the screen held in game.mc.f_91080_, the options and the camera. These cover the HUD, the quest
 * log on J, the dialogue view and what the Items.f_42585_ tool records.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.CameraType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.client.QuestLogScreen;
import net.welbevo.narutoquests.client.WitcherDialogScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.event.ClientEvents;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 11 to 14: what the client shows. */
class ClientViewTest extends GameTest {
    @Test
    void theHudShowsTheActiveQuestOnceTheClientIsTold() throws Exception {
        writeGraph("hud_kill", "0:START,1:KILL:minecraft:zombie|3", "0:0>1");
        // Before any quest has started, the HUD draws no active-quest heading.
        assertFalse(game.render(0, 0).text().contains("АКТИВНЫЙ КВЕСТ"));
        game.use(ninja("hud_kill", 0, 3));
        // Using the ninja starts the quest on the server, but the HUD text only changes after a
        // tick has brought the sync to the client.
        assertFalse(game.render(0, 0).text().contains("АКТИВНЫЙ КВЕСТ"), "the client learns of it at the next tick");
        game.tick();
        String hud = game.render(0, 0).text();
        // The KILL data "minecraft:zombie|3" turns into a line with the target and a count of 0
        // out of 3.
        assertTrue(hud.contains("АКТИВНЫЙ КВЕСТ\nУбить: minecraft:zombie (0/3)"), hud);
    }

    @Test
    void jOpensTheQuestLogWithTheQuestOrNoQuest() throws Exception {
        game.press(GLFW.GLFW_KEY_J);
        // With no quest running, the log shows the empty-log message.
        assertTrue(game.render(0, 0).text().contains("Нет активных квестов"));
        game.press(GLFW.GLFW_KEY_J);
        // The second J press, made while the log is open, leaves the same screen in place instead
        // of toggling it shut.
        assertInstanceOf(QuestLogScreen.class, game.mc.f_91080_, "J is inactive while a screen is open");
        game.press(GLFW.GLFW_KEY_ESCAPE);

        // SET_VAR runs before the KILL objective is reached, so the log lists the variable kills
        // with 5 next to the objective.
        writeGraph("log_vars", "0:START,1:SET_VAR:kills|5,2:KILL:minecraft:zombie|3", "0:0>1,1:0>2");
        game.use(ninja("log_vars", 0, 3));
        game.tick();
        game.press(GLFW.GLFW_KEY_J);
        String shown = game.render(0, 0).text();
        assertTrue(shown.contains("log_vars"), shown);
        assertTrue(shown.contains("Убить:"), shown);
        assertTrue(shown.contains("kills: 5"), shown);
    }

    @Test
    void theDialogueHidesTheHudTurnsTheCameraToTheNpcAndRestoresOnClose() throws Exception {
        writeGraph("view_talk", "0:START,1:DIALOGUE:Смотри на меня", "0:0>1");
        game.moveTo(0, 64, 0);
        // Starts in third-person front so the test can check that the dialogue switches to back
        // view and later puts this mode back.
        game.mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
        game.use(ninja("view_talk", 5, 0));
        game.tick();
        assertInstanceOf(WitcherDialogScreen.class, game.mc.f_91080_);
        // f_92062_ is true while the dialogue screen is open and false again once it has closed.
        assertTrue(game.mc.f_91066_.f_92062_);
        assertEquals(CameraType.THIRD_PERSON_BACK, game.mc.f_91066_.m_92176_());
        game.render(0, 0);
        // The player stands at the origin and the ninja at x 5, z 0, so the camera turns to face
        // along +x, which is yaw -90.
        assertEquals(-90f, game.camera.getYaw(), 0.01f);
        // The pitch is atan2(0.2, 5) in degrees, about 2.3: a height difference of 0.2 over a
        // horizontal distance of 5.
        assertEquals(Math.toDegrees(Math.atan2(0.2, 5)), game.camera.getPitch(), 0.01);

        // Two Enter presses are needed before the one-line dialogue screen is gone.
        game.press(GLFW.GLFW_KEY_ENTER);
        game.press(GLFW.GLFW_KEY_ENTER);
        assertNull(game.mc.f_91080_);
        assertFalse(game.mc.f_91066_.f_92062_);
        assertEquals(CameraType.THIRD_PERSON_FRONT, game.mc.f_91066_.m_92176_());
        game.render(0, 0);
        // After closing, the camera no longer carries the dialogue's yaw.
        assertEquals(0f, game.camera.getYaw());
    }

    @Test
    void theQuestToolSavesAnEntityIdOrABlockPosition() throws Exception {
        // savedEntityId is static, so it is reset here to keep values left by earlier tests out of
        // this one.
        ClientEvents.savedEntityId = "";
        QuestNinjaEntity ninja = ninja("tool_quest", 0, 3);
        game.use(ninja);
        assertEquals("", ClientEvents.savedEntityId, "without the tool the ninja just starts its quest");

        // Puts an Items.f_42585_ stack in slot 0 of f_35974_; from here on, using an entity or
        // block records it instead of acting.
        game.player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42585_));
        game.use(game.spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")), 2, 64, 2));
        assertEquals("minecraft:zombie", ClientEvents.savedEntityId);
        game.use(ninja);
        assertEquals("narutoquests:quest_ninja", ClientEvents.savedEntityId);
        game.useBlock(new BlockPos(4, 63, -7));
        // The clicked block is at y 63, but the saved point is the block above it, followed by
        // radius 5 and a default name, all separated by semicolons.
        assertEquals("4;64;-7;5;Точка", ClientEvents.savedCoordinates);
        assertTrue(game.chat().contains("[QuestTool] ID моба сохранен: minecraft:zombie"));
        assertTrue(game.chat().contains("[QuestTool] Координаты сохранены: 4 64 -7"));
        // Only the first use, made without the tool, reports "не найден", because tool_quest was
        // never written; the later use with the tool starts nothing.
        assertEquals(1, game.chat().stream().filter(l -> l.contains("не найден")).count(), "with the tool the ninja starts nothing");
    }
}
