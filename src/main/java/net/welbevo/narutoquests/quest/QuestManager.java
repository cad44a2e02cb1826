/*
 * Runs quest graphs for players on the server. Each quest file's JSON is parsed into a map of
 * nodes by id and a map of connections keyed by "node:pin". executeNode picks a processor by node
 * type, lets it update the player's IQuestData, sends the state to the client, and follows the
 * returned pin to the next node. It recurses until a processor returns -1 or no connection exists.
 * The public entry points find the current node from the capability's node id and quest title.
 * Quest files are loaded lazily from the quests folder and stay cached until updateQuestFromJSON
 * replaces them.
 */
package net.welbevo.narutoquests.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketSyncCapability;
import net.welbevo.narutoquests.quest.processor.AnimationProcessor;
import net.welbevo.narutoquests.quest.processor.ConditionProcessor;
import net.welbevo.narutoquests.quest.processor.DeliverProcessor;
import net.welbevo.narutoquests.quest.processor.DialogueProcessor;
import net.welbevo.narutoquests.quest.processor.EndProcessor;
import net.welbevo.narutoquests.quest.processor.INodeProcessor;
import net.welbevo.narutoquests.quest.processor.KillProcessor;
import net.welbevo.narutoquests.quest.processor.NextQuestProcessor;
import net.welbevo.narutoquests.quest.processor.QuestUtils;
import net.welbevo.narutoquests.quest.processor.ReturnProcessor;
import net.welbevo.narutoquests.quest.processor.RewardProcessor;
import net.welbevo.narutoquests.quest.processor.SetTagProcessor;
import net.welbevo.narutoquests.quest.processor.SetVarProcessor;
import net.welbevo.narutoquests.quest.processor.VisitProcessor;

public class QuestManager {
    public static final QuestManager INSTANCE = new QuestManager();
    /**
     * Both maps are plain HashMaps with no locking.
     */
    private final Map<String, QuestData> quests = new HashMap<>();
    private final Map<String, INodeProcessor> processors = new HashMap<>();

    private QuestManager() {
        // START changes nothing and returns pin 0, so a quest simply continues along the start
        // node's first output.
        processors.put("START", (p, s, d, n, c) -> 0);
        processors.put("END", new EndProcessor());
        processors.put("REWARD", new RewardProcessor());
        processors.put("SET_TAG", new SetTagProcessor());
        processors.put("SET_VAR", new SetVarProcessor());
        processors.put("NEXT_QUEST", new NextQuestProcessor());
        processors.put("ANIMATION", new AnimationProcessor());
        processors.put("CONDITION", new ConditionProcessor());
        processors.put("DIALOGUE", new DialogueProcessor());
        // CHOICE reuses the dialogue processor, so both node types are handled the same way here.
        processors.put("CHOICE", new DialogueProcessor());
        processors.put("KILL", new KillProcessor());
        processors.put("VISIT", new VisitProcessor());
        processors.put("DELIVER", new DeliverProcessor());
        processors.put("RETURN", new ReturnProcessor());
    }

    /**
     * A fresh QuestData is built and stored only after every node and connection has parsed. On
     * any failure (missing "nodes" or "connections", a non-integer id) the exception is printed,
     * and any quest already cached under the filename stays.
     */
    public void updateQuestFromJSON(String filename, String jsonContent) {
        try {
            JsonObject root = JsonParser.parseString(jsonContent).getAsJsonObject();
            QuestData data = new QuestData();
            JsonArray nodesArray = root.getAsJsonArray("nodes");
            for (JsonElement el : nodesArray) {
                JsonObject obj = el.getAsJsonObject();
                int id = obj.get("id").getAsInt();
                // A later node with the same id overwrites the earlier one.
                data.nodeMap.put(id, obj);
            }
            JsonArray linksArray = root.getAsJsonArray("connections");
            for (JsonElement el : linksArray) {
                JsonObject obj = el.getAsJsonObject();
                int from = obj.get("fromNode").getAsInt();
                int to = obj.get("toNode").getAsInt();
                // A missing fromPin means pin 0, so {"fromNode":3,"toNode":7} becomes key "3:0"
                // mapping to 7. A second link from the same pin replaces the first, so each pin
                // leads to at most one node.
                int fromPin = obj.has("fromPin") ? obj.get("fromPin").getAsInt() : 0;
                data.connections.put(from + ":" + fromPin, to);
            }
            quests.put(filename, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disk is read only when nothing is cached for the filename. A missing file or a parse error
     * leaves nothing cached, so callers must still handle a null lookup, and the file is read
     * again on the next call.
     */
    private void loadQuestIfNeeded(ServerPlayer player, String filename) {
        if (!quests.containsKey(filename)) {
            try {
                File folder = new File(player.m_20194_().m_129843_(LevelResource.f_78182_).toFile(), "quests");
                File file = new File(folder, filename + ".json");
                if (file.exists()) {
                    String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    updateQuestFromJSON(filename, content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If another quest is active, this call only proceeds when that quest sits on a RETURN node
     * (advanced along pin 0) or a DELIVER node (re-executed with this entity as source). Any other
     * active node blocks with a message. Otherwise the incoming quest is refused if it is
     * completed or unknown, and is started from a START node.
     */
    public void startQuestForPlayer(ServerPlayer player, LivingEntity sourceEntity, String incomingFilename) {
        loadQuestIfNeeded(player, incomingFilename);
        player.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
            int currentId = data.getCurrentNodeId();
            String activeTitle = data.getQuestTitle();
            // A quest counts as in progress only when the node id is not -1 and the title is
            // non-empty.
            if (currentId != -1 && !activeTitle.isEmpty()) {
                loadQuestIfNeeded(player, activeTitle);
                QuestData activeQData = quests.get(activeTitle);
                if (activeQData != null) {
                    JsonObject activeNode = activeQData.nodeMap.get(currentId);
                    if (activeNode != null) {
                        String type = activeNode.get("type").getAsString();
                        if (type.equals("RETURN")) {
                            advanceQuest(player, activeTitle, currentId);
                            return;
                        } else if (type.equals("DELIVER")) {
                            executeNode(activeTitle, currentId, player, sourceEntity, data, 0);
                            return;
                        }
                    }
                }
                QuestUtils.sendMessage(player, "§cСначала завершите текущий квест: " + activeTitle);
                return;
            }

            if (data.isQuestCompleted(incomingFilename)) {
                QuestUtils.sendMessage(player, "§cКвест '" + incomingFilename + "' уже выполнен!");
                return;
            }

            QuestData qData = quests.get(incomingFilename);
            if (qData == null) {
                QuestUtils.sendMessage(player, "§cКвест '" + incomingFilename + "' не найден!");
                return;
            }
            // nodeMap is a HashMap, so when there are several START nodes, which one is found does
            // not follow file order.
            JsonObject startNode = qData.nodeMap.values().stream()
                    .filter(n -> n.get("type").getAsString().equals("START"))
                    .findFirst().orElse(null);

            // Without a START node, the call returns with no message and the title is left
            // untouched.
            if (startNode != null) {
                data.setQuestTitle(incomingFilename);
                executeNode(incomingFilename, startNode.get("id").getAsInt(), player, sourceEntity, data, 0);
            }
        });
    }

    /**
     * Progress resets only when the node differs from the stored current node, so re-running the
     * same node, as DELIVER does from startQuestForPlayer, keeps its count. State is synced after
     * each processor call, before the pin is followed. A returned pin of -1 means the processor
     * waits for a later event. Any other pin with no outgoing connection ends the quest: the node
     * id becomes -1 and the description is cleared.
     */
    private void executeNode(String filename, int nodeId, ServerPlayer player, LivingEntity sourceEntity, IQuestData data, int chosenOption) {
        if (!quests.containsKey(filename)) return;
        QuestData qData = quests.get(filename);
        JsonObject currentNode = qData.nodeMap.get(nodeId);
        if (currentNode == null) return;
        String type = currentNode.get("type").getAsString();
        INodeProcessor processor = processors.get(type);
        if (processor == null) return;
        if (data.getCurrentNodeId() != nodeId) {
            data.setProgress(0);
        }
        int outputPin = processor.process(player, sourceEntity, data, currentNode, chosenOption);
        syncData(player, data);
        if (outputPin == -1) return;
        String lookup = nodeId + ":" + outputPin;
        if (qData.connections.containsKey(lookup)) {
            int nextNodeId = qData.connections.get(lookup);
            // Recursion lets a chain of nodes that each return a connected pin run inside a single
            // call.
            executeNode(filename, nextNodeId, player, sourceEntity, data, 0);
        } else {
            if (outputPin != -1) {
                data.setCurrentNodeId(-1);
                data.setDescription("");
                syncData(player, data);
            }
        }
    }

    /**
     * Follows pin 0 from the given node with no source entity; it is called when RETURN, kill and
     * visit goals are met. It does not load the file itself, so a quest that is not cached, or a
     * pin 0 with no connection, simply ends the quest.
     */
    public void advanceQuest(ServerPlayer player, String filename, int currentId) {
        player.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
            QuestData qData = quests.get(filename);
            String lookup = currentId + ":0";
            if (qData != null && qData.connections.containsKey(lookup)) {
                int nextId = qData.connections.get(lookup);
                executeNode(filename, nextId, player, null, data, 0);
            } else {
                data.setCurrentNodeId(-1);
                data.setDescription("");
                syncData(player, data);
            }
        });
    }

    /**
     * choiceIndex selects the output pin of the current node, so picking option 2 on node 5 looks
     * up "5:2". A pin with no connection ends the dialogue and clears the quest state. Nothing
     * happens if the current node id is missing from the cached graph.
     */
    public void advanceQuest(ServerPlayer player, LivingEntity sourceEntity, int choiceIndex) {
        player.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
            int currentId = data.getCurrentNodeId();
            if (currentId == -1) return;

            String filename = data.getQuestTitle();
            if (filename.isEmpty()) return;
            loadQuestIfNeeded(player, filename);
            QuestData qData = quests.get(filename);

            if (qData != null && qData.nodeMap.containsKey(currentId)) {
                String lookup = currentId + ":" + choiceIndex;
                if (qData.connections.containsKey(lookup)) {
                    int nextNodeId = qData.connections.get(lookup);
                    executeNode(filename, nextNodeId, player, sourceEntity, data, 0);
                } else {
                    QuestUtils.sendMessage(player, "§7(Диалог окончен)");
                    data.setCurrentNodeId(-1);
                    data.setDescription("");
                    syncData(player, data);
                }
            }
        });
    }

    /**
     * Shorthand that follows pin 0 with no source entity.
     */
    public void advanceQuest(ServerPlayer player) { advanceQuest(player, (LivingEntity) null, 0); }

    public void onMobKilled(ServerPlayer player, LivingEntity killedMob) {
        player.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
            int currentNodeId = data.getCurrentNodeId();
            if (currentNodeId == -1) return;
            String filename = data.getQuestTitle();
            if (filename.isEmpty()) return;
            loadQuestIfNeeded(player, filename);
            QuestData qData = quests.get(filename);

            if (qData == null || !qData.nodeMap.containsKey(currentNodeId)) return;
            JsonObject node = qData.nodeMap.get(currentNodeId);
            if (node.get("type").getAsString().equals("KILL")) {
                // KILL data has the form "mobId;count", so "minecraft:zombie;3" needs three kills
                // of that type. An empty id accepts any mob, and a missing count means 1. A count
                // that is not an integer makes Integer.parseInt throw a NumberFormatException.
                String rawData = node.has("data") ? node.get("data").getAsString() : "";
                String[] parts = rawData.split(";");
                String targetMobId = parts[0];
                int targetCount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                // The match uses the string form of the killed entity type's registry key.
                String killedMobId = ForgeRegistries.ENTITY_TYPES.getKey(killedMob.m_6095_()).toString();
                if (targetMobId.isEmpty() || targetMobId.equals(killedMobId)) {
                    data.incrementProgress();
                    // Once the target is reached, the node is left along pin 0. Before that, only
                    // the description updates, showing for example "(2/3)" after the second of
                    // three kills.
                    if (data.getProgress() >= targetCount) {
                        QuestUtils.sendMessage(player, "§a[КВЕСТ]: Цель устранена!");
                        advanceQuest(player, filename, currentNodeId);
                    } else {
                        String desc = "Убить: " + targetMobId + " (" + data.getProgress() + "/" + targetCount + ")";
                        data.setDescription(desc);
                        syncData(player, data);
                    }
                }
            }
        });
    }
    public void checkPlayerLocation(ServerPlayer player) {
        player.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
            int currentNodeId = data.getCurrentNodeId();
            if (currentNodeId == -1) return;
            String filename = data.getQuestTitle();
            if (filename.isEmpty()) return;
            loadQuestIfNeeded(player, filename);
            QuestData qData = quests.get(filename);

            if (qData == null || !qData.nodeMap.containsKey(currentNodeId)) return;
            JsonObject node = qData.nodeMap.get(currentNodeId);
            if (node.get("type").getAsString().equals("VISIT")) {
                // VISIT data has the form "x;y;z" with an optional radius that defaults to 5, so
                // "100;64;-20;10" completes within 10 blocks. m_20275_ is compared with radius
                // squared, which is 25 for the default. Short or non-numeric data throws inside
                // the try and is ignored, so such a node never completes here.
                String rawData = node.has("data") ? node.get("data").getAsString() : "";
                try {
                    String[] parts = rawData.split(";");
                    double tx = Double.parseDouble(parts[0]), ty = Double.parseDouble(parts[1]), tz = Double.parseDouble(parts[2]);
                    double radius = parts.length > 3 ? Double.parseDouble(parts[3]) : 5.0;
                    if (player.m_20275_(tx, ty, tz) <= radius*radius) {
                        QuestUtils.sendMessage(player, "§a[КВЕСТ]: Вы прибыли на место!");
                        advanceQuest(player, filename, currentNodeId);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the whole quest state to this one player only, built from the capability's current
     * values.
     */
    private void syncData(ServerPlayer player, IQuestData data) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncCapability(data.getCurrentNodeId(), data.getProgress(), data.getDescription(), data.getQuestTitle(), data.getAllVariables()));
    }

    /**
     * Parsed graph of one quest file: its nodes keyed by their "id" field, plus its outgoing
     * links.
     */
    private static class QuestData {
        Map<Integer, JsonObject> nodeMap = new HashMap<>();
        // Keyed by "fromNode:fromPin", value is the target node id
        Map<String, Integer> connections = new HashMap<>();
    }
}
