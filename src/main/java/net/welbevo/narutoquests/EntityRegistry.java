/*
 * Declares the mod's two entity types through a Forge DeferredRegister under the "narutoquests"
 * namespace and offers a hook that attaches that register to an event bus. Each RegistryObject
 * holds a builder lambda that Forge runs only when the register fires on that bus, so QUEST_NINJA
 * and QUEST_PROP cannot be resolved before register(eventBus) has run. The string handed to
 * m_20712_ repeats the namespace and path used as the registry name.
 */
package net.welbevo.narutoquests;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.entity.QuestPropEntity;

public class EntityRegistry {
    // Register for Entity Types
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "narutoquests");

    // Quest Ninja Entity
    public static final RegistryObject<EntityType<QuestNinjaEntity>> QUEST_NINJA = ENTITY_TYPES.register("quest_ninja",
        () -> EntityType.Builder.<QuestNinjaEntity>m_20704_(QuestNinjaEntity::new, MobCategory.MISC)
            .m_20699_(0.6f, 1.8f) // Size similar to player
            .m_20712_(new ResourceLocation("narutoquests", "quest_ninja").toString()));

    // Quest Prop Entity
    public static final RegistryObject<EntityType<QuestPropEntity>> QUEST_PROP = ENTITY_TYPES.register("quest_prop",
            () -> EntityType.Builder.<QuestPropEntity>m_20704_(QuestPropEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(10)
                    .m_20717_(20)
                    .m_20712_(new ResourceLocation("narutoquests", "quest_prop").toString()));

    /**
     * Must be called with the mod event bus during setup; without it neither entity type is ever
     * added, and calling get() on either RegistryObject fails.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
