/*
 * The client asks for a quest ninja's quest by entity id. The server takes the filename stored on
 * that ninja, reads that name plus ".json" from the world's quests folder, and sends the text back
 * in a PacketSyncQuest. Unlike PacketLoadQuestFile, a missing file or one outside the folder is
 * not reported: the reply still goes out, carrying "{}".
 */
package net.welbevo.narutoquests.network;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;

public class PacketRequestQuest {
    private final int entityId;

    public PacketRequestQuest(int entityId) { this.entityId = entityId; }
    public PacketRequestQuest(FriendlyByteBuf buf) { this.entityId = buf.readInt(); }
    public void encode(FriendlyByteBuf buf) { buf.writeInt(entityId); }

    public static void handle(PacketRequestQuest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // If the id resolves to nothing, or to anything other than a QuestNinjaEntity, no
            // reply is sent at all.
            Entity entity = player.m_9236_().m_6815_(msg.entityId);
            // Проверяем, что сущность существует и это наш НИНДЗЯ
            if (entity instanceof QuestNinjaEntity ninja) {
                String filename = ninja.getQuestFilename(); // Берем имя из Entity
                
                try {
                    // Ищем папку в ПАПКЕ МИРА
                    File folder = new File(player.m_20194_().m_129843_(LevelResource.f_78182_).toFile(), "quests");
                    // The name comes from the entity, not the packet, but the same canonical-path
                    // prefix test as in PacketLoadQuestFile still runs before the read.
                    File file = new File(folder, filename + ".json");
                    
                    // This default is sent when the file is absent or fails the check, so a valid
                    // ninja always gets a reply unless reading throws.
                    String jsonContent = "{}"; // Пустой JSON по умолчанию
                    // Файл должен лежать внутри папки квестов
                    if (file.exists() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        jsonContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    }
                    
                    // Отправляем
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PacketSyncQuest(jsonContent, filename));
                } catch (Exception e) {
                    // When an exception is thrown, nothing is sent back.
                    e.printStackTrace();
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
