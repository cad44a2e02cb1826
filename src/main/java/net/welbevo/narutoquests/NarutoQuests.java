/*
 * Mod entry point. Its constructor registers the entity types on the mod event bus and subscribes
 * this instance to that bus. The three handlers below then run during loading: one registers the
 * network channel, one the quest capability, and one the Quest Ninja's attributes.
 */
package net.welbevo.narutoquests;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.event.NarutoQuestEvents;
import net.welbevo.narutoquests.network.NetworkHandler;

@Mod("narutoquests")
public class NarutoQuests {
    public NarutoQuests() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        EntityRegistry.register(modEventBus);
        // Registering the instance rather than the class is what lets the non-static
        // @SubscribeEvent methods receive events.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        NetworkHandler.register();
    }

    @SubscribeEvent
    public void registerCapabilities(RegisterCapabilitiesEvent event) {
        NarutoQuestEvents.onRegisterCapabilities(event);
    }

    @SubscribeEvent
    public void registerAttributes(EntityAttributeCreationEvent event) {
        // The ninja's attribute builder comes from QuestNinjaEntity; ModLoadTest expects its base
        // value for Attributes.f_22276_ to be 20.
        event.put(EntityRegistry.QUEST_NINJA.get(), QuestNinjaEntity.createAttributes().m_22265_());
    }
}
