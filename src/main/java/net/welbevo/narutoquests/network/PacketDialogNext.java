/*
 * Client-to-server message carrying the entity being spoken to and the index of the chosen reply,
 * which the server turns into a QuestManager.advanceQuest call. Both values travel as two ints in
 * the same order on write and read.
 */
package net.welbevo.narutoquests.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.quest.QuestManager;

public class PacketDialogNext {
    private final int entityId;
    private final int choiceIndex;

    public PacketDialogNext(int entityId, int choiceIndex) {
        this.entityId = entityId;
        this.choiceIndex = choiceIndex;
    }

    public PacketDialogNext(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.choiceIndex = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(choiceIndex);
    }

    public static PacketDialogNext decode(FriendlyByteBuf buf) {
        return new PacketDialogNext(buf);
    }

    public static void handle(PacketDialogNext msg, Supplier<NetworkEvent.Context> ctx) {
        // advanceQuest runs on the main thread through enqueueWork, not on the network thread that
        // received the packet.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // Находим сущность, с которой говорят
                Entity target = player.m_9236_().m_6815_(msg.entityId);
                // An id that resolves to nothing or to a non-living entity becomes null.
                // advanceQuest is still called, just without a source entity.
                LivingEntity sourceEntity = (target instanceof LivingEntity) ? (LivingEntity) target : null;
                // Вызываем логику перехода
                QuestManager.INSTANCE.advanceQuest(player, sourceEntity, msg.choiceIndex);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
