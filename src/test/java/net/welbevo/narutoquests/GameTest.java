package net.welbevo.narutoquests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.entity.player.Player;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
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

    /** A quest from "id:TYPE:data" nodes and "from:pin>to" links; '|' in data stands for ';'. */
    protected void writeGraph(String name, String nodes, String links) throws IOException {
        StringBuilder json = new StringBuilder("{\"nodes\":[");
        for (String node : nodes.split(",")) {
            String[] p = node.split(":", 3);
            json.append("{\"id\":").append(p[0]).append(",\"type\":\"").append(p[1]).append('"')
                    .append(p.length > 2 ? ",\"data\":\"" + p[2].replace('|', ';') + "\"" : "").append("},");
        }
        json.setLength(json.length() - 1);
        json.append("],\"connections\":[");
        for (String link : links.isEmpty() ? new String[0] : links.split(",")) {
            String[] p = link.split("[:>]");
            json.append("{\"fromNode\":").append(p[0]).append(",\"fromPin\":").append(p[1]).append(",\"toNode\":").append(p[2]).append("},");
        }
        if (!links.isEmpty()) json.setLength(json.length() - 1);
        writeQuest(name, json.append("]}").toString());
    }

    /** A Quest Ninja at y 64 bound to the quest. */
    protected QuestNinjaEntity ninja(String quest, double x, double z) {
        QuestNinjaEntity ninja = game.spawn(EntityRegistry.QUEST_NINJA.get(), x, 64, z);
        ninja.setQuestFilename(quest);
        return ninja;
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }
}
