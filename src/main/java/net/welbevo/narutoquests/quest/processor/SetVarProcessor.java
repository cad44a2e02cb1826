/*
 * Changes a variable given as "key;value" and returns 0 to continue in every case. Three fixed
 * keys write integers into the player's persistent data and return at once. Any other key is a
 * quest variable in IQuestData, where the value can add to it, subtract from it or replace it.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class SetVarProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        String raw = node.has("data") ? node.get("data").getAsString() : "";
        String[] parts = raw.split(";");

        // With fewer than two parts, for example when there is no ";" at all, nothing changes.
        if (parts.length >= 2) {
            String key = parts[0].trim();
            String valStr = parts[1].trim();

            // 1. БЫСТРЫЕ ДЕЙСТВИЯ (спец-переменные в persistent data игрока)
            switch (key) {
                case "uchiha_progress":
                    try {
                        // Only a leading plus is stripped and no current value is read, so "+3"
                        // and "3" both write 3.
                        int amount = Integer.parseInt(valStr.startsWith("+") ? valStr.substring(1) : valStr);
                        player.getPersistentData().m_128405_("rq_uchiha_progress", amount);
                    } catch (NumberFormatException ignored) {}
                    return 0; // Выполнили и сразу переходим к следующему узлу

                case "uchiha_force_awaken":
                    try {
                        int days = Integer.parseInt(valStr);
                        // The number of days is at least 1: "0" and "-2" both store 1, and a value
                        // that is not a number stores 3.
                        player.getPersistentData().m_128405_("rq_uchiha_force_awaken", Math.max(1, days));
                    } catch (NumberFormatException e) {
                        player.getPersistentData().m_128405_("rq_uchiha_force_awaken", 3);
                    }
                    return 0;

                case "uchiha_awaken":
                    // The value is never read, but it must still be present to pass the two-part
                    // check.
                    player.getPersistentData().m_128405_("rq_uchiha_awaken", 1);
                    return 0;
            }

            // 2. СТАНДАРТНЫЕ ПЕРЕМЕННЫЕ КВЕСТА (сохраняем в QuestData)
            int currentVal = data.getVariable(key);

            try {
                int newVal;
                // Example: with the variable at 10, "+5" gives 15, "-3" gives 7 and "4" gives 4. A
                // leading minus always subtracts rather than setting a negative number, and
                // results beyond the int range wrap around.
                if (valStr.startsWith("+")) {
                    newVal = currentVal + Integer.parseInt(valStr.substring(1));
                } else if (valStr.startsWith("-")) {
                    newVal = currentVal - Integer.parseInt(valStr.substring(1));
                } else {
                    newVal = Integer.parseInt(valStr);
                }
                data.setVariable(key, newVal);
            } catch (NumberFormatException e) {
                // On a bad number, the variable keeps its old value and the player is told in
                // chat.
                QuestUtils.sendMessage(player, "§c[Квест] Ошибка: неверный формат числа в SET_VAR: " + valStr);
            }
        }
        return 0;
    }
}
