/*
 * Game-bus hooks that keep per-player quest data and feed game events into QuestManager. A
 * quest-data capability is attached to every player and copied onto the new player object when one
 * is cloned after death. Kills whose source m_7639_ is a ServerPlayer, and the end of each server
 * player's tick, are passed to QuestManager.INSTANCE. onRegisterCapabilities has no
 * @SubscribeEvent and must be forwarded from the mod bus.
 */
package net.welbevo.narutoquests.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;
import net.welbevo.narutoquests.quest.QuestManager;

@Mod.EventBusSubscriber(modid = "narutoquests")
public class NarutoQuestEvents {

    // 1. Подключаем нашу Capability к игроку
    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // Attaching is skipped when the capability is already present, so the same key is not
            // added to one player twice.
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
            // Удалённый игрок уже без Capability: оживляем на время копирования
            event.getOriginal().reviveCaps();
            // Copies from old to new. Both lookups are optional, so if either player lacks the
            // capability, nothing is copied and no error is raised.
            event.getOriginal().getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(oldCap -> {
                event.getEntity().getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(newCap -> {
                    newCap.copyFrom(oldCap);
                });
            });
            // Invalidated again after the copy, so the revived capabilities of the discarded
            // player do not stay live.
            event.getOriginal().invalidateCaps();
        }
    }

    // KILL: убийство моба игроком
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            QuestManager.INSTANCE.onMobKilled(player, event.getEntity());
        }
    }

    // VISIT: проверка позиции игрока каждый тик
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Together, the END phase and the ServerPlayer test make checkPlayerLocation run once per
        // tick for each player, only on the logical server.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            QuestManager.INSTANCE.checkPlayerLocation(player);
        }
    }

    // Регистрация систем данных. Событие идёт по шине мода, поэтому его передаёт NarutoQuests
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IQuestData.class);
    }
}
