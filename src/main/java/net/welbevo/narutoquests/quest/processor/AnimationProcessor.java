package net.welbevo.narutoquests.quest.processor;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevo.narutoquests.capabilities.IQuestData;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * Plays an animation on the source entity only when it is a GeckoLib GeoEntity. Any other entity,
 * or a null one, is skipped, and the node still passes with 0.
 */
public class AnimationProcessor implements INodeProcessor {
    @Override
    public int process(ServerPlayer player, LivingEntity sourceEntity, IQuestData data, JsonObject node, int chosenOption) {
        // Если сущность, кликнутая игроком - это Geckolib анимированная модель
        if (sourceEntity instanceof GeoEntity geoEntity) {
            // data содержит имя анимации. Если оно пустое, играем стандартную "interact"
            String anim = (node.has("data") && !node.get("data").getAsString().isEmpty())
                    ? node.get("data").getAsString() : "interact";

            // Вызываем анимацию на контроллере "controller".
            geoEntity.triggerAnim("controller", anim);
        }

        // Возвращаем 0, чтобы квест сразу перепрыгнул на следующий узел (анимация не ждет ответа)
        return 0;
    }
}
