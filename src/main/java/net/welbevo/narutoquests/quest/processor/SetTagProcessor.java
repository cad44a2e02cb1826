/*
 * Adds or removes a tag on the player, named by the node's data, and returns 0 to continue. A
 * leading minus selects removal.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class SetTagProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String tag = node.has("data") ? node.get("data").getAsString() : "";
        if (!tag.isEmpty()) {
            // Если перед тегом стоит минус, удаляем тег
            if (tag.startsWith("-")) {
                player.m_20137_(tag.substring(1));
            } else {
                player.m_20049_(tag);
            }
        }
        return 0;
    }
}
