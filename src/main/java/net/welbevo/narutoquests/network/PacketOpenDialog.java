/*
 * Server-to-client order to show text, sent as a string and then an int entity id. On the client,
 * a "NOTE:" prefix opens a NoteScreen with the prefix stripped; any other text opens a
 * WitcherDialogScreen for the entity with that id in the client level. The code that opens the
 * screens sits in a nested class reached only through DistExecutor on the client dist.
 */
package net.welbevo.narutoquests.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.client.NoteScreen;
import net.welbevo.narutoquests.client.WitcherDialogScreen;

public class PacketOpenDialog {
    private final String text;
    private final int entityId;

    public PacketOpenDialog(String text, int entityId) {
        this.text = text;
        this.entityId = entityId;
    }

    public PacketOpenDialog(FriendlyByteBuf buf) {
        this.text = buf.m_130277_();
        this.entityId = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(text);
        buf.writeInt(entityId);
    }

    public static PacketOpenDialog decode(FriendlyByteBuf buf) {
        return new PacketOpenDialog(buf);
    }

    public static void handle(PacketOpenDialog msg, Supplier<NetworkEvent.Context> ctx) {
        // The double supplier keeps ClientHandler, and the client classes it uses, from being
        // touched unless this runs on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    // Выносим код открытия окна в клиентский класс, чтобы сервер не крашился
    private static class ClientHandler {
        public static void handle(PacketOpenDialog msg) {
            Minecraft mc = Minecraft.m_91087_();
            
            // Если текст начинается с "NOTE:", открываем экран записки
            if (msg.text.startsWith("NOTE:")) {
                // substring(5) drops exactly the five characters of "NOTE:", so "NOTE:Hi" shows
                // "Hi".
                String realText = msg.text.substring(5); // Убираем маркер
                mc.m_91152_(new NoteScreen(realText));
            } 
            // Иначе обычный диалог
            else {
                // With no client level, the message is dropped and no screen opens.
                if (mc.f_91073_ != null) {
                    // Без NPC (id 0, квест от пропа или после KILL/VISIT/RETURN) окно открывается без имени
                    Entity npc = mc.f_91073_.m_6815_(msg.entityId);
                    mc.m_91152_(new WitcherDialogScreen(npc, msg.text));
                }
            }
        }
    }
}
