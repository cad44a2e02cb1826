/*
 * Draws quest ninjas with GeckoLib's stock entity renderer, fed by a new QuestNinjaModel that
 * supplies the asset paths; nothing about the drawing itself is overridden.
 */
package net.welbevo.narutoquests.entity.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.entity.client.QuestNinjaModel;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class QuestNinjaRenderer extends GeoEntityRenderer<QuestNinjaEntity> {
    public QuestNinjaRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new QuestNinjaModel());
    }
}
