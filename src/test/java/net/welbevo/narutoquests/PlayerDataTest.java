/*
 * Quest data persistence tests. Each fills a player's IQuestData and checks one of three things.
 * The data survives a save and reload of the player, survives a death and respawn, and loading a
 * tag replaces what is held rather than merging with it.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.welbevo.narutoquests.capabilities.IQuestData;
import org.junit.jupiter.api.Test;

/** Job 2: player quest data. */
class PlayerDataTest extends GameTest {
    @Test
    void questDataIsSavedWithThePlayerAndLoadedBack() {
        IQuestData data = quest(game.player);
        data.setCurrentNodeId(4);
        data.setQuestTitle("intro");
        data.setDescription("Убить: zombie (1/3)");
        data.setVariable("kills", 2);
        data.addCompletedQuest("prologue");
        // Adding the same completed quest twice keeps a single entry, as the list asserted below
        // shows.
        data.addCompletedQuest("prologue");

        // saveWithoutId writes the capability data into the player's tag, and a fresh ServerPlayer
        // named Dev reads it back through load.
        CompoundTag saved = game.player.saveWithoutId(new CompoundTag());
        ServerPlayer loaded = new ServerPlayer(game.server, game.level, "Dev");
        loaded.load(saved);

        IQuestData back = quest(loaded);
        assertEquals(4, back.getCurrentNodeId());
        assertEquals("intro", back.getQuestTitle());
        assertEquals("Убить: zombie (1/3)", back.getDescription());
        assertEquals(Map.of("kills", 2), back.getAllVariables());
        assertEquals(List.of("prologue"), back.getCompletedQuests());
    }

    @Test
    void respawningAfterDeathKeepsTheQuestData() {
        quest(game.player).setVariable("stage", 3);
        quest(game.player).addCompletedQuest("prologue");
        // dieAndRespawn returns a new player object, so the quest data has to reach that new
        // object for these asserts to pass.
        ServerPlayer reborn = game.dieAndRespawn();
        assertEquals(3, quest(reborn).getVariable("stage"));
        assertEquals(List.of("prologue"), quest(reborn).getCompletedQuests());
    }

    @Test
    void loadingReplacesTheVariablesAndHistoryRatherThanMerging() {
        IQuestData data = quest(game.player);
        data.setVariable("a", 1);
        CompoundTag saved = new CompoundTag();
        data.saveNBTData(saved);
        data.setVariable("b", 2);
        data.addCompletedQuest("later");
        // Loading a tag saved before b and later were added drops both; the node id reads -1
        // because it was never set before the save.
        data.loadNBTData(saved);
        assertEquals(Map.of("a", 1), data.getAllVariables());
        assertEquals(List.of(), data.getCompletedQuests());
        assertEquals(-1, data.getCurrentNodeId());
    }
}
