// Stand-in for Forge 47 (not the real Forge): the step where mods give entity types renderers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRendererProvider.Context context;
        private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

        public RegisterRenderers(EntityRendererProvider.Context context) { this.context = context; }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Builds the renderer at once, whereas Forge only records the provider and the game
            // builds renderers later.
            renderers.put(type, provider.create(context));
        }

        public Map<EntityType<?>, EntityRenderer<?>> getRenderers() { return renderers; }
    }
}
