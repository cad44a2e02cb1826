/*
 * Carries quest JSON and its filename to the client. The data is loaded into the open screen only
 * when that screen is a QuestEditorScreen; otherwise it is discarded. Decoding uses a constructor
 * that reads the two strings in the order encode writes them.
 */
package net.welbevo.narutoquests.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.editor.QuestEditorScreen;

public class PacketSyncQuest {
    private final String json;
    private final String filename;

    public PacketSyncQuest(String json, String filename) {
        this.json = json;
        this.filename = filename;
    }

    public PacketSyncQuest(FriendlyByteBuf buf) {
        this.json = buf.m_130277_();
        this.filename = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(json);
        buf.m_130070_(filename);
    }

    public static void handle(PacketSyncQuest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            if (currentScreen instanceof QuestEditorScreen screen) {
                screen.loadFromJson(msg.json);
                screen.setFilename(msg.filename);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
