/*
 * Sends a player's quest state from server to client and copies it into the local player's
 * PLAYER_QUEST capability. The state is the current node id, progress, description, quest title
 * and integer variables. QuestManager.syncData builds this packet from the server-side data.
 * decode rebuilds the variables into a fresh HashMap. handle replaces the client's variable map
 * instead of merging into it, so a variable removed on the server also disappears on the client.
 */
package net.welbevo.narutoquests.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;

public class PacketSyncCapability {
    private final int currentNodeId;
    private final int progress;
    private final String description;
    private final String questTitle;
    private final Map<String, Integer> variables;

    public PacketSyncCapability(int currentNodeId, int progress, String description, String questTitle, Map<String, Integer> variables) {
        this.currentNodeId = currentNodeId;
        this.progress = progress;
        this.description = description;
        this.questTitle = questTitle;
        this.variables = variables;
    }

    /**
     * Order must match decode: two ints, then description, then title, then the variable count and
     * each key with its value.
     */
    public static void encode(PacketSyncCapability msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.currentNodeId);
        buf.writeInt(msg.progress);
        buf.m_130070_(msg.description);
        buf.m_130070_(msg.questTitle);
        buf.writeInt(msg.variables.size());
        for (Map.Entry<String, Integer> entry : msg.variables.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeInt(entry.getValue());
        }
    }

    /**
     * Reads in the order encode writes; each declaration's initializers run left to right, so
     * nodeId comes before progress and description before title.
     */
    public static PacketSyncCapability decode(FriendlyByteBuf buf) {
        int nodeId = buf.readInt(), progress = buf.readInt();
        String description = buf.m_130277_(), title = buf.m_130277_();
        Map<String, Integer> variables = new HashMap<>();
        // The count is read once, then that many key/value pairs follow. A count of zero or less
        // leaves the map empty, and a repeated key keeps its last value.
        for (int i = buf.readInt(); i > 0; i--) variables.put(buf.m_130277_(), buf.readInt());
        return new PacketSyncCapability(nodeId, progress, description, title, variables);
    }

    public static void handle(PacketSyncCapability msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // When f_91074_ is null, the state is dropped with no retry.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.getCapability(QuestDataProvider.PLAYER_QUEST).ifPresent(data -> {
                    data.setCurrentNodeId(msg.currentNodeId);
                    data.setProgress(msg.progress);
                    data.setDescription(msg.description);
                    data.setQuestTitle(msg.questTitle);
                    // Clearing before putAll makes the client map match the packet exactly.
                    data.getAllVariables().clear();
                    data.getAllVariables().putAll(msg.variables);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
