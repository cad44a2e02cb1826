/*
 * Shows a kill objective written as "mob;count" in the node's data. It builds the description from
 * the stored progress, saves the node as current and returns -1. It only reads the progress and
 * never changes it.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class KillProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String customData = node.has("data") ? node.get("data").getAsString() : "";
        String[] parts = customData.split(";");

        // Data made only of separators gives an empty array, and this index then throws. Absent
        // data gives an empty mob name.
        String mobName = parts[0];
        int targetCount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;

        // Example: "zombie;5" with progress 2 gives "Убить: zombie (2/5)".
        String desc = "Убить: " + mobName + " (" + data.getProgress() + "/" + targetCount + ")";
        data.setDescription(desc);
        data.setCurrentNodeId(node.get("id").getAsInt());

        QuestUtils.sendMessage(player, "§c[КВЕСТ]: §f" + desc);
        return -1;
    }
}
