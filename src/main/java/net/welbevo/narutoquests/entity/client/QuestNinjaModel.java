/*
 * Tells GeckoLib where the quest ninja's geometry, texture and animation files sit in the
 * narutoquests namespace. Every getter ignores the entity passed in, so all ninjas share one
 * model, one skin and one animation set.
 */
package net.welbevo.narutoquests.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;

import software.bernie.geckolib.model.GeoModel;

public class QuestNinjaModel extends GeoModel<QuestNinjaEntity> {
    @Override
    public ResourceLocation getModelResource(QuestNinjaEntity animatable) {
        return new ResourceLocation("narutoquests", "geo/quest_ninja.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(QuestNinjaEntity animatable) {
        return new ResourceLocation("narutoquests", "textures/entity/quest_ninja.png");
    }

    @Override
    public ResourceLocation getAnimationResource(QuestNinjaEntity animatable) {
        return new ResourceLocation("narutoquests", "animations/quest_ninja.animation.json");
    }
}
