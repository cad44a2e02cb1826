/*
 * Client-to-server request to load a named quest JSON from the world's quests folder. The server
 * appends ".json", reads the file, and replies with a PacketSyncQuest holding the text and the
 * name, plus a chat message telling the player whether the load worked.
 */
package net.welbevo.narutoquests.network;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class PacketLoadQuestFile {
    private final String filename;

    public PacketLoadQuestFile(String filename) {
        this.filename = filename;
    }

    public PacketLoadQuestFile(FriendlyByteBuf buf) {
        this.filename = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(filename);
    }

    public static void handle(PacketLoadQuestFile msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            try {
                // Ищем папку в мире
                File folder = new File(player.m_20194_().m_129843_(LevelResource.f_78182_).toFile(), "quests");
                // The name comes from the client, so the canonical-path test below decides whether
                // the read happens. A name like "../x" resolves outside the folder and gets the
                // not-found message. Appending File.separator to the folder path also makes a
                // sibling folder such as quests_old fail, which a bare prefix would pass.
                File file = new File(folder, msg.filename + ".json");

                // Файл должен лежать внутри папки квестов
                if (file.exists() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    // Читаем файл и отправляем содержимое обратно клиенту
                    String jsonContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PacketSyncQuest(jsonContent, msg.filename));
                    player.m_213846_(Component.m_237113_("§aЗагружен квест: " + msg.filename));
                } else {
                    player.m_213846_(Component.m_237113_("§cФайл '" + msg.filename + "' не найден!"));
                }
            } catch (Exception e) {
                // Read or path errors are only printed, and the player gets no chat message then.
                e.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
