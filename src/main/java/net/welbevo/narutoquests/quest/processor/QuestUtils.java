/*
 * Chat and inventory helpers shared by the processors. One sends a plain text message, one counts
 * an item across the player's inventory slots, and one takes a given amount of it away.
 * DeliverProcessor checks the count before it removes anything.
 */
package net.welbevo.narutoquests.quest.processor;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class QuestUtils {
    public static void sendMessage(ServerPlayer player, String text) {
        player.m_213846_(Component.m_237113_(text));
    }

    public static int countItems(ServerPlayer player, Item item) {
        int count = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Stacks are matched by Item identity only, so stacks whose NBT data differs all count
            // together.
            if (stack.m_41720_() == item) count += stack.m_41613_();
        }
        return count;
    }

    public static void removeItems(ServerPlayer player, Item item, int amountToRemove) {
        int leftToRemove = amountToRemove;
        // Slots are drained in index order until the amount is met. If the inventory holds fewer,
        // every matching stack is emptied and the rest is dropped without error.
        for (int i = 0; i < player.m_150109_().m_6643_() && leftToRemove > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                // Example: removing 5 from stacks of 3 and 4 takes 3 from the first and 2 from the
                // second, leaving 2.
                int take = Math.min(stack.m_41613_(), leftToRemove);
                stack.m_41774_(take);
                leftToRemove -= take;
            }
        }
    }
}
