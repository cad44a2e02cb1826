package net.welbevo.narutoquests.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;

@Mod.EventBusSubscriber(modid = "narutoquests")
public class NarutoQuestEvents {

    // 1. Подключаем нашу Capability к игроку
    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            if(!event.getObject().getCapability(QuestDataProvider.PLAYER_QUEST).isPresent()) {
                event.addCapability(new ResourceLocation("narutoquests", "quest_data"), new QuestDataProvider());
            }
        }
    }

    // 2. СОХРАНЯЕМ ДАННЫЕ ПРИ СМЕРТИ
    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        // event.isWasDeath() вернет true, если игрок умер.
        if (event.isWasDeath()) {
            event.getOriginal().getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(oldCap -> {
                event.getEntity().getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(newCap -> {
                    newCap.copyFrom(oldCap);
                });
            });
        }
    }

    // Регистрация систем данных
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IQuestData.class);
    }
}
