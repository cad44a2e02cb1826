/*
 * Marks the objective as done: it sets a fixed "return to the NPC" description, saves this node as
 * current and returns -1, so the quest waits at this node.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class ReturnProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        data.setDescription("Вернитесь к NPC");
        data.setCurrentNodeId(node.get("id").getAsInt());
        QuestUtils.sendMessage(player, "§a[КВЕСТ]: §fЗадание выполнено! Вернитесь.");
        return -1;
    }
}
