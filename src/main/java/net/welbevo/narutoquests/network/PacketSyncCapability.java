package net.welbevo.narutoquests.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;

/**
 * Server-to-client copy of a player's quest state, sent by QuestManager after each change. The
 * client mirrors it into its own capability.
 */
public class PacketSyncCapability {
    private final int currentNodeId;
    private final int progress;
    private final String description;
    private final String questTitle;

    public PacketSyncCapability(int currentNodeId, int progress, String description, String questTitle) {
        this.currentNodeId = currentNodeId;
        this.progress = progress;
        this.description = description;
        this.questTitle = questTitle;
    }

    /**
     * Order must match decode: two ints, then description, then title.
     */
    public static void encode(PacketSyncCapability msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.currentNodeId);
        buf.writeInt(msg.progress);
        buf.m_130070_(msg.description);
        buf.m_130070_(msg.questTitle);
    }

    public static PacketSyncCapability decode(FriendlyByteBuf buf) {
        return new PacketSyncCapability(buf.readInt(), buf.readInt(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(PacketSyncCapability msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // With no local player the update is dropped. Each sync carries the full state, so the
            // next one restores it.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(capability -> {
                    IQuestData data = (IQuestData) capability;
                    data.setCurrentNodeId(msg.currentNodeId);
                    data.setProgress(msg.progress);
                    data.setDescription(msg.description);
                    data.setQuestTitle(msg.questTitle);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
