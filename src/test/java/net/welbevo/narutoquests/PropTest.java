package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.welbevo.narutoquests.client.WitcherDialogScreen;
import net.welbevo.narutoquests.entity.QuestPropEntity;
import org.junit.jupiter.api.Test;

/** Jobs 15 to 17: props. */
class PropTest extends GameTest {
    @Test
    void aPropsQuestOpensItsDialogueWithoutAnNpc() throws Exception {
        writeQuest("prop_dialog", "{\"nodes\":[{\"id\":0,\"type\":\"START\"},{\"id\":1,\"type\":\"DIALOGUE\",\"data\":\"Свиток найден;Взять\"}],"
                + "\"connections\":[{\"fromNode\":0,\"toNode\":1}]}");
        QuestPropEntity prop = game.spawn(EntityRegistry.QUEST_PROP.get(), 0, 64, 0);
        prop.setFunctionData("", "", "prop_dialog", "", false);
        game.use(prop);
        game.tick();
        WitcherDialogScreen screen = assertInstanceOf(WitcherDialogScreen.class, game.mc.f_91080_);
        assertNull(screen.getNpc());
        ticks(40);
        String shown = game.render(0, 0).text();
        assertTrue(shown.contains("Свиток найден") && shown.contains("Взять"), shown);
    }
}
