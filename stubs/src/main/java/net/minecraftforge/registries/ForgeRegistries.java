// Stand-in for Forge 47 (not the real Forge): the game's registries, with a few vanilla entries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Only the few ids registered below exist here; Forge's registries hold every vanilla item, entity
 * type and sound.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    static {
        ITEMS.register(new ResourceLocation("air"), Items.AIR);
        ITEMS.register(new ResourceLocation("blaze_rod"), Items.f_42585_);
        ITEMS.register(new ResourceLocation("iron_sword"), Items.f_42383_);
        for (String id : new String[] { "diamond", "emerald", "diamond_sword", "zombie_spawn_egg" })
            ITEMS.register(new ResourceLocation(id), new Item());
        ENTITY_TYPES.register(new ResourceLocation("player"), EntityType.Builder.m_20704_((type, level) -> null, MobCategory.MISC).m_20712_("minecraft:player"));
        ENTITY_TYPES.register(new ResourceLocation("zombie"), EntityType.Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20712_("minecraft:zombie"));
        SOUND_EVENTS.register(new ResourceLocation("block.note_block.bell"), new SoundEvent());
        SOUND_EVENTS.register(new ResourceLocation("entity.player.levelup"), new SoundEvent());
    }
}
