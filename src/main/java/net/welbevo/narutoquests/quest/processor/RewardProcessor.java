/*
 * Gives the player an item reward read as "id;amount" from the node's data, or one emerald when
 * data is absent. It always returns 0, so the quest continues whether or not the reward was given.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class RewardProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String customData = node.has("data") ? node.get("data").getAsString() : "minecraft:emerald";

        try {
            String[] parts = customData.split(";");
            String idStr = parts[0];
            // Example: "minecraft:gold_ingot;5" gives five gold ingots; with no number, one item
            // is given. A malformed id or amount throws into the catch below.
            int amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;

            ResourceLocation itemId = new ResourceLocation(idStr);
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // A null lookup gives nothing and sends no message.
            if (item != null) {
                ItemStack reward = new ItemStack(item, amount);
                // What the inventory has no room for is dropped at the player's feet.
                player.m_150109_().m_36054_(reward);
                // Adding to the inventory leaves the stack holding only what did not fit, which is
                // why its emptiness is tested before dropping. The message still reports the full
                // amount.
                if (!reward.m_41619_()) player.m_36176_(reward, false);
                QuestUtils.sendMessage(player, "§6[НАГРАДА]: §fВы получили " + idStr + " x" + amount);
            }
        } catch (Exception e) { e.printStackTrace(); }

        return 0;
    }
}
