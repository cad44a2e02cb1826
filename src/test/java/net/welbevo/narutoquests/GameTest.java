package net.welbevo.narutoquests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.entity.player.Player;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInGame;

/**
 * Boots the mod in the stand-in game and opens a fresh world in a temporary folder for each test.
 */
public abstract class GameTest {
    @TempDir
    protected Path world;
    protected StandInGame game;

    @BeforeEach
    void openWorld() {
        game = StandInGame.open(world);
    }

    protected static IQuestData quest(Player player) {
        return player.getCapability(QuestDataProvider.PLAYER_QUEST).resolve().orElseThrow();
    }

    /** Writes <world>/quests/<name>.json. QuestManager caches quests by name, so each test uses its own names. */
    protected void writeQuest(String name, String json) throws IOException {
        Files.createDirectories(world.resolve("quests"));
        Files.writeString(world.resolve("quests/" + name + ".json"), json);
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }
}
