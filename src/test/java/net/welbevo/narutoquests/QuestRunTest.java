package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 10: running a quest. */
class QuestRunTest extends GameTest {
    QuestNinjaEntity ninja(String quest) {
        QuestNinjaEntity ninja = game.spawn(EntityRegistry.QUEST_NINJA.get(), 0, 64, 0);
        ninja.setQuestFilename(quest);
        return ninja;
    }

    @Test
    void aCompletedQuestIsNotStartedAgain() throws Exception {
        writeQuest("run_once", "{\"nodes\":[{\"id\":0,\"type\":\"START\"},{\"id\":1,\"type\":\"END\"}],"
                + "\"connections\":[{\"fromNode\":0,\"fromPin\":0,\"toNode\":1}]}");
        QuestNinjaEntity ninja = ninja("run_once");
        game.use(ninja);
        game.use(ninja);
        assertEquals(1, game.chat().stream().filter(l -> l.equals("--- Квест завершен ---")).count());
        assertEquals("Квест 'run_once' уже выполнен!", game.chat().get(game.chat().size() - 1));
    }

    @Test
    void clanConditionComparesThePlayersClan() throws Exception {
        writeQuest("run_clan", "{\"nodes\":[{\"id\":0,\"type\":\"START\"},{\"id\":1,\"type\":\"CONDITION\",\"data\":\"clan;UCHIHA\"},"
                + "{\"id\":2,\"type\":\"SET_TAG\",\"data\":\"clan_yes\"},{\"id\":3,\"type\":\"SET_TAG\",\"data\":\"clan_no\"}],"
                + "\"connections\":[{\"fromNode\":0,\"toNode\":1},{\"fromNode\":1,\"fromPin\":0,\"toNode\":2},{\"fromNode\":1,\"fromPin\":1,\"toNode\":3}]}");
        QuestNinjaEntity ninja = ninja("run_clan");
        game.player.getPersistentData().m_128359_("shukaku_clan", "HYUGA");
        game.use(ninja);
        assertTrue(game.player.m_19880_().contains("clan_no"));
        game.player.getPersistentData().m_128359_("shukaku_clan", "UCHIHA");
        game.use(ninja);
        assertTrue(game.player.m_19880_().contains("clan_yes"));
    }
}
