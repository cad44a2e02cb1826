/*
 * Opens a dialogue screen on the player's client by sending the node's text and the speaking
 * entity's id. It then parks the quest on this node and returns -1, so the next step waits for the
 * player's reply.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketOpenDialog;

public class DialogueProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String text = node.has("data") ? node.get("data").getAsString() : "...";
        // With no source entity, the packet carries 0 in place of an entity id.
        int entityId = sourceEntity != null ? sourceEntity.m_19879_() : 0;

        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PacketOpenDialog(text, entityId));
        data.setCurrentNodeId(node.get("id").getAsInt());
        return -1; // Ждем клика по экрану
    }
}
