/*
 * Receives a quest graph as JSON text, plus a filename and an entity id. handle writes the graph
 * pretty-printed to a quests folder under the world's LevelResource.f_78182_ path, binds the
 * filename to a QuestNinjaEntity and reloads the quest into QuestManager. The fields travel as two
 * strings and an int, with encode and decode using the same order. handle does nothing unless a
 * sender exists and m_20310_(2) holds. Any exception during the save is printed, and the remaining
 * steps are skipped.
 */
package net.welbevo.narutoquests.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.entity.QuestNinjaEntity;
import net.welbevo.narutoquests.quest.QuestManager;

public class PacketSaveQuest {
    private final String json;
    private final String filename;
    private final int entityId;

    public PacketSaveQuest(String json, String filename, int entityId) {
        this.json = json;
        this.filename = filename;
        this.entityId = entityId;
    }

    public static void encode(PacketSaveQuest msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.json);
        buf.m_130070_(msg.filename);
        buf.writeInt(msg.entityId);
    }

    public static PacketSaveQuest decode(FriendlyByteBuf buf) {
        return new PacketSaveQuest(buf.m_130277_(), buf.m_130277_(), buf.readInt());
    }

    public static void handle(PacketSaveQuest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            try {
                File folder = new File(player.m_20194_().m_129843_(LevelResource.f_78182_).toFile(), "quests");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // msg.filename is used unchanged, so it may contain path segments. The canonical
                // comparison below resolves them, and the appended separator stops a sibling
                // folder such as quests2 from passing the prefix test.
                File file = new File(folder, msg.filename + ".json");
                // Only allow files inside the quests folder
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    return;
                }
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // Parsing and then re-serializing with pretty printing normalizes the layout.
                // Malformed JSON throws here, before the file is opened, so nothing is written and
                // the entity is not rebound.
                JsonObject jsonObject = gson.fromJson(msg.json, JsonObject.class);
                try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
                    gson.toJson(jsonObject, writer);
                }

                Entity entity = player.m_9236_().m_6815_(msg.entityId);
                if (entity instanceof QuestNinjaEntity ninja) {
                    ninja.setQuestFilename(msg.filename);
                }

                // loadQuestIfNeeded never rereads a quest that is already cached. Without this
                // call, the old graph would keep being used even after the file changed.
                QuestManager.INSTANCE.updateQuestFromJSON(msg.filename, msg.json);

                player.m_213846_(Component.m_237113_("§aКвест '" + msg.filename + "' сохранен и привязан!"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
