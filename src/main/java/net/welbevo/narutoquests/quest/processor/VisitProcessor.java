/*
 * Shows a go-to objective. It reads a location name from the fifth ";"-separated field of the
 * node's data, sets it as the description, saves the node as current and returns -1 to wait. The
 * first four fields are not read here.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class VisitProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String customData = node.has("data") ? node.get("data").getAsString() : "";
        String[] parts = customData.split(";");

        // Название локации — пятый параметр (индекс 4)
        String locName = parts.length > 4 ? parts[4] : "точку";
        String desc = "Идите в: " + locName;

        data.setDescription(desc);
        data.setCurrentNodeId(node.get("id").getAsInt());
        QuestUtils.sendMessage(player, "§a[КВЕСТ]: " + desc);
        return -1;
    }
}
