/*
 * Tests one condition named in the node's "data" string, written as "type;value", against the
 * player's state, a random roll or a quest variable. It returns 0 when the condition holds and 1
 * when it does not. Any parse or lookup error is printed and counts as not met.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class ConditionProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String customData = node.has("data") ? node.get("data").getAsString() : "";
        boolean conditionMet = false;

        // Data made only of separators, such as ";", splits to an empty array, so the guard below
        // skips every check. Absent data splits to one empty part.
        String[] parts = customData.split(";");
        if (parts.length >= 1) {
            String checkType = parts[0];
            String value = parts.length > 1 ? parts[1] : "";

            try {
                // An unknown type matches no case and leaves the result false.
                switch (checkType) {
                    case "xp":
                        // This check needs a numeric value: "xp" with no value makes parseInt
                        // throw, and the catch turns that into not met.
                        conditionMet = player.f_36078_ >= Integer.parseInt(value);
                        break;
                    case "time":
                        boolean isDay = player.m_9236_().m_46461_();
                        // Any value other than "day" or "night" (case ignored) leaves the result
                        // false.
                        if (value.equalsIgnoreCase("day")) conditionMet = isDay;
                        else if (value.equalsIgnoreCase("night")) conditionMet = !isDay;
                        break;
                    case "tag":
                        conditionMet = player.m_19880_().contains(value);
                        break;
                    case "sharingan":
                        conditionMet = player.getPersistentData().m_128451_("sharingan_stage") > 0;
                        break;
                    case "uchiha":
                        // This works the same as "clan;UCHIHA", but the clan name is fixed and the
                        // value is ignored.
                        conditionMet = player.getPersistentData().m_128461_("shukaku_clan").equals("UCHIHA");
                        break;
                    case "clan":
                        conditionMet = player.getPersistentData().m_128461_("shukaku_clan").equals(value);
                        break;
                    case "chance":
                        // Example: "chance;25" compares a random number in [0, 100) with 25, so it
                        // passes about a quarter of the time. "chance;0" never passes.
                        conditionMet = Math.random() * 100.0 < Integer.parseInt(value);
                        break;
                    case "item":
                        ResourceLocation itemId = new ResourceLocation(value);
                        Item item = ForgeRegistries.ITEMS.getValue(itemId);
                        // One matching item anywhere in the inventory is enough, and nothing is
                        // removed.
                        conditionMet = QuestUtils.countItems(player, item) >= 1;
                        break;
                    case "var":
                        // The expected form is "var;key;op;number". For example, "var;gold;>=;10"
                        // passes when the quest variable gold is 10 or more. With fewer parts, or
                        // an operator not listed, the result stays false.
                        if (parts.length >= 4) {
                            String key = parts[1];
                            String op = parts[2];
                            int target = Integer.parseInt(parts[3]);
                            int current = data.getVariable(key);

                            switch (op) {
                                case ">": conditionMet = current > target; break;
                                case "<": conditionMet = current < target; break;
                                case "=": conditionMet = current == target; break;
                                case ">=": conditionMet = current >= target; break;
                                case "<=": conditionMet = current <= target; break;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Failure gives 1, so a failed check is told apart from both the continue code 0 and the
        // wait code -1.
        return conditionMet ? 0 : 1;
    }
}
