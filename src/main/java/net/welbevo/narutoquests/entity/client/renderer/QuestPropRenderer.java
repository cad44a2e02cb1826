/*
 * Draws a prop entity as one item stack posed in the world. The entity supplies the stack, an
 * offset, three rotation angles and one uniform scale. These are applied to a pushed pose, the
 * item is drawn in the FIXED display context with the incoming light, and the base renderer runs
 * last.
 */
package net.welbevo.narutoquests.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.welbevo.narutoquests.entity.QuestPropEntity;

import org.joml.Vector3f;

public class QuestPropRenderer extends EntityRenderer<QuestPropEntity> {

    private final ItemRenderer itemRenderer;

    public QuestPropRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(QuestPropEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.getDisplayItem();
        
        // When the stack's m_41619_ check is true, the whole pose-and-draw block is skipped, but
        // the base render call at the end still runs.
        if (!stack.m_41619_()) {
            // The matching pop keeps the offset, rotation and scale out of the base render call
            // and out of whatever is drawn after this entity.
            poseStack.m_85836_(); // push

            // 1. Перенос координат
            Vector3f offset = entity.getOffset();
            poseStack.m_252880_(offset.x(), offset.y(), offset.z());

            // 2. Вращение
            Vector3f rot = entity.getRotation();
            // Each rotation composes onto the current pose, so the yaw, pitch, roll order matters:
            // swapping it changes the result for any prop with two or more non-zero angles.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rot.y())); // Yaw
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rot.x())); // Pitch
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rot.z())); // Roll

            // 3. Масштабирование прямо перед рисованием
            float s = entity.getScale();
            // Scaling comes after the offset, so the offset stays in unscaled units: offset y 1
            // with scale 0.5 still lifts the item one unit but draws it at half size.
            poseStack.m_85841_(s, s, s);

            // 4. Рисуем
            itemRenderer.m_269128_(
                stack, 
                ItemDisplayContext.FIXED, 
                packedLight, 
                OverlayTexture.f_118083_, 
                poseStack, 
                buffer, 
                entity.m_9236_(), 
                0
            );

            poseStack.m_85849_(); // pop
        }
        
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(QuestPropEntity entity) {
        return null;
    }
}
