/*
 * Asks the player to hand over an item given as "id;amount" in the node's data. When enough is
 * carried, the items are taken and the method returns 0 so the quest moves on. Otherwise it writes
 * the shortfall into the quest description, saves this node as current and returns -1 to wait.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class DeliverProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String customData = node.has("data") ? node.get("data").getAsString() : "";
        String[] parts = customData.split(";");

        String itemIdStr = parts.length > 0 ? parts[0].trim() : "minecraft:air";
        // The amount defaults to 1. A non-numeric amount throws out of this method, because no
        // catch surrounds it.
        int amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;

        ResourceLocation res = new ResourceLocation(itemIdStr);
        Item item = ForgeRegistries.ITEMS.getValue(res);
        int currentAmount = QuestUtils.countItems(player, item);

        // Example: "minecraft:diamond;3" with 1 diamond carried fails and sets the description to
        // "Принести: minecraft:diamond (1/3)".
        if (currentAmount >= amount) {
            QuestUtils.removeItems(player, item, amount);
            QuestUtils.sendMessage(player, "§a[КВЕСТ]: Предметы переданы!");
            return 0; // Перепрыгиваем на следующий узел
        } else {
            // Не хватает предметов, останавливаем диалог
            String desc = "Принести: " + itemIdStr + " (" + currentAmount + "/" + amount + ")";
            data.setDescription(desc);
            // Saving this node's id is what lets a later call check the delivery again. The node
            // must carry an integer "id".
            data.setCurrentNodeId(node.get("id").getAsInt());
            QuestUtils.sendMessage(player, "§e[NPC]: §fПринеси мне: " + itemIdStr + " x" + amount);
            return -1;
        }
    }
}
