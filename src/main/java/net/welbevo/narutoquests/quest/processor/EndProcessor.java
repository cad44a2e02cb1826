/*
 * Closes the running quest: it announces the end, adds the quest's title to the completed list,
 * then clears the node, description and title. It returns -1 so nothing further runs.
 */
package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

public class EndProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        QuestUtils.sendMessage(player, "§7--- Квест завершен ---");

        // Добавляем текущий квест в историю выполненных ДО сброса
        String currentTitle = data.getQuestTitle();
        // The title is read before it is cleared below; reversing the order would record an empty
        // title. A quest without a title is not recorded.
        if (currentTitle != null && !currentTitle.isEmpty()) {
            data.addCompletedQuest(currentTitle);
        }

        // Теперь очищаем данные сессии
        data.setCurrentNodeId(-1);
        data.setDescription("");
        data.setQuestTitle("");
        return -1; // Завершаем
    }
}
