package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.welbevo.narutoquests.client.QuestLogScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 11 to 14: what the client shows. */
class ClientViewTest extends GameTest {
    @Test
    void questLogShowsTheQuestsVariables() throws Exception {
        writeQuest("log_vars", "{\"nodes\":[{\"id\":0,\"type\":\"START\"},{\"id\":1,\"type\":\"SET_VAR\",\"data\":\"kills;5\"},"
                + "{\"id\":2,\"type\":\"KILL\",\"data\":\"minecraft:zombie;3\"}],"
                + "\"connections\":[{\"fromNode\":0,\"toNode\":1},{\"fromNode\":1,\"toNode\":2}]}");
        QuestNinjaEntity ninja = game.spawn(EntityRegistry.QUEST_NINJA.get(), 0, 64, 0);
        ninja.setQuestFilename("log_vars");
        game.use(ninja);
        game.tick();
        game.press(GLFW.GLFW_KEY_J);
        assertInstanceOf(QuestLogScreen.class, game.mc.f_91080_);
        String shown = game.render(0, 0).text();
        assertTrue(shown.contains("log_vars"), shown);
        assertTrue(shown.contains("kills: 5"), shown);
    }
}
