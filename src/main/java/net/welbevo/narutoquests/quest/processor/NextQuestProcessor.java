package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.quest.QuestManager;

/**
 * Chains into the quest file named by "data". An empty name reports an error and leaves the
 * current session untouched.
 */
public class NextQuestProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        // Название файла берем из параметра data в JSON
        String nextFilename = node.has("data") ? node.get("data").getAsString() : "";

        if (nextFilename.isEmpty()) {
            QuestUtils.sendMessage(player, "§c[Ошибка] Не указан файл следующего квеста!");
            return -1;
        }

        // 1. Полностью очищаем данные текущей сессии перед запуском нового
        data.setCurrentNodeId(-1);
        data.setDescription("");
        data.setQuestTitle("");

        // 2. Запускаем новый квест для игрока, передавая ему NPC (sourceEntity), если он есть
        QuestManager.INSTANCE.startQuestForPlayer(player, sourceEntity, nextFilename);

        // Returns -1 so this quest's graph does not advance after handing off to
        // startQuestForPlayer.
        return -1; // Прерываем выполнение текущего квеста
    }
}
