package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

/**
 * Handles one node type. ConditionProcessor also returns 1 for a failed check, beyond the two
 * codes listed below.
 */
public interface INodeProcessor {
    /**
     * @param player Игрок
     * @param sourceEntity Сущность, через которую идет диалог (может быть null!)
     * @param data Данные квеста игрока
     * @param node Текущий узел графа
     * @param chosenOption Выбранная кнопка (для CHOICE)
     * @return Код перехода: 0 — к следующему узлу, -1 — остановиться и ждать
     */
    int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption);
}
