/*
 * Client-only event wiring for quest authoring and dialogs. Right-clicking a quest ninja or prop
 * under the m_6144_ condition opens that entity's editor. Clicking any entity or block while
 * holding Items.f_42585_ stores its type key or its coordinates in the two public static strings,
 * and each capture replaces the previous one. Mod-bus hooks register the quest HUD overlay, both
 * entity renderers and the quest log key. While a WitcherDialogScreen is open, the camera angles
 * are overridden so the view faces that screen's NPC.
 */
package net.welbevo.narutoquests.event;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.EntityRegistry;
import net.welbevo.narutoquests.client.KeyInit;
import net.welbevo.narutoquests.client.QuestHUD;
import net.welbevo.narutoquests.client.QuestLogScreen;
import net.welbevo.narutoquests.client.WitcherDialogScreen;
import net.welbevo.narutoquests.editor.PropEditorScreen;
import net.welbevo.narutoquests.editor.QuestEditorScreen;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.entity.QuestPropEntity;
import net.welbevo.narutoquests.entity.client.renderer.QuestNinjaRenderer;
import net.welbevo.narutoquests.entity.client.renderer.QuestPropRenderer;

public class ClientEvents {

    /**
     * Holds the last block captured with the tool item as "x;y;z;5;Точка", with a fixed 5 and
     * label after the coordinates. It stays empty until the first capture.
     */
    public static String savedCoordinates = "";
    /**
     * Holds the registry key of the last entity type clicked with the tool item, in namespace:path
     * form, and is overwritten on each capture.
     */
    public static String savedEntityId = "";

    @Mod.EventBusSubscriber(modid = "narutoquests", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            if (!event.getLevel().f_46443_) return;
            // Interaction events fire once per hand, so filtering to MAIN_HAND keeps one click
            // from opening a screen or saving an ID twice.
            if (event.getHand() != InteractionHand.MAIN_HAND) return;

            // 1. НИНДЗЯ: Открываем редактор квеста (только если Шифт)
            if (event.getTarget() instanceof QuestNinjaEntity ninja) {
                // Only this m_6144_ branch returns. When it is false, control falls through to the
                // tool-item check, so clicking a ninja or prop with the tool item still saves its
                // type key.
                if (event.getEntity().m_6144_()) {
                    // The quest editor gets the ninja's numeric id from m_19879_, while the prop
                    // editor below receives the prop object itself.
                    Minecraft.m_91087_().m_91152_(new QuestEditorScreen(ninja.m_19879_()));
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }
            }
            // 2. ПРОП: Открываем редактор пропа (только если Шифт)
            else if (event.getTarget() instanceof QuestPropEntity prop) {
                if (event.getEntity().m_6144_()) {
                    Minecraft.m_91087_().m_91152_(new PropEditorScreen(prop));
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }
            }

            // 3. ЛОГИКА КВЕСТ-ИНСТРУМЕНТА
            ItemStack heldItem = event.getItemStack();
            if (heldItem.m_41720_() == Items.f_42585_) {
                // This works on any target entity, not only quest entities.
                String id = ForgeRegistries.ENTITY_TYPES.getKey(event.getTarget().m_6095_()).toString();
                savedEntityId = id;
                event.getEntity().m_213846_(Component.m_237113_("§a[QuestTool] ID моба сохранен: " + id));
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
            if (!event.getLevel().f_46443_) return;

            if (event.getHand() != InteractionHand.MAIN_HAND) return;

            ItemStack heldItem = event.getItemStack();

            if (heldItem.m_41720_() == Items.f_42585_) {
                int x = event.getPos().m_123341_();
                // y is one above the clicked block, so the stored point is the space on top of it
                // rather than the block itself.
                int y = event.getPos().m_123342_() + 1;
                int z = event.getPos().m_123343_();

                // Example: clicking the block at 10, 64, -3 stores "10;65;-3;5;Точка".
                savedCoordinates = x + ";" + y + ";" + z + ";5;Точка";

                event.getEntity().m_213846_(Component.m_237113_("§a[QuestTool] Координаты сохранены: " + x + " " + y + " " + z));
                event.setCanceled(true);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "narutoquests", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAboveAll("quest_hud", QuestHUD.HUD_QUEST);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(EntityRegistry.QUEST_NINJA.get(), QuestNinjaRenderer::new);
            event.registerEntityRenderer(EntityRegistry.QUEST_PROP.get(), QuestPropRenderer::new);
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            // Registering here is what lets OPEN_QUEST_LOG be polled in onKeyInput below.
            event.register(KeyInit.OPEN_QUEST_LOG);
        }
    }

    @Mod.EventBusSubscriber(modid = "narutoquests", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class CameraHandler {
        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
            Minecraft mc = Minecraft.m_91087_();
            
            // The override applies only while the open screen is a WitcherDialogScreen; a null NPC
            // or a null player leaves the camera alone.
            if (mc.f_91080_ instanceof WitcherDialogScreen screen) {
                Entity npc = screen.getNpc();
                if (npc == null || mc.f_91074_ == null) return;

                // Считаем разницу координат
                double dX = npc.m_20185_() - mc.f_91074_.m_20185_();
                // Берем коорд. Y глаз НПС, но чуть-чуть понижаем обзор (-0.2)
                double dY = (npc.m_20188_() - 0.2) - mc.f_91074_.m_20188_(); 
                
                // Below, atan2(dZ, dX) measures the angle from +X toward +Z, and subtracting 90
                // maps it onto yaw, where 0 faces +Z. For an NPC 5 blocks straight along +Z, atan2
                // gives 90°, so the yaw is 0.
                double dZ = npc.m_20189_() - mc.f_91074_.m_20189_();

                // Вычисляем дистанцию по горизонтали
                double distXZ = Math.sqrt(dX * dX + dZ * dZ);

                // Используем число 180 / PI ≈ 57.2957795131
                
                // 1. Поворот (Yaw): Поворачиваем камеру, чтобы НПС встал точно в центр
                float targetYaw = (float) (Math.atan2(dZ, dX) * 57.29577951308232) - 90.0F;

                // 2. Наклон (Pitch): Тоже самое
                float targetPitch = (float) -(Math.atan2(dY, distXZ) * 57.29577951308232);

                // 3. Применение
                event.setYaw(targetYaw);
                // Pitch is negated because positive pitch looks down in Minecraft. An NPC whose
                // lowered eye point is 1 higher at a horizontal distance of 1 gives atan2 45°, so
                // the pitch is -45, looking up.
                event.setPitch(targetPitch);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "narutoquests", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Проверяем нажатие кнопки из KeyInit
            if (KeyInit.OPEN_QUEST_LOG.m_90859_()) {
                // This is checked on every key event, whatever the key; each time it holds, a new
                // QuestLogScreen replaces the current screen.
                Minecraft.m_91087_().m_91152_(new QuestLogScreen());
            }
        }
    }
}
