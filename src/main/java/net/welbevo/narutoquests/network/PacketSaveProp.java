/*
 * Carries a prop's display item, scale, rotation, offset, function data and lock data from the
 * sender to the server, and applies them to a QuestPropEntity. encode writes the fields in a fixed
 * order, and decode reads them back in that same order into a new instance. handle then looks up
 * the entity by id in the sender's level and calls its setters. Nothing is applied when there is
 * no sender, when m_20310_(2) is false, or when the id does not resolve to a QuestPropEntity.
 */
package net.welbevo.narutoquests.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.welbevo.narutoquests.entity.QuestPropEntity;

import org.joml.Vector3f;

public class PacketSaveProp {
    /**
     * Network id of the target entity, resolved against the sender's level inside handle.
     */
    private final int entityId;
    private final ItemStack stack;
    private final float scale;
    private final Vector3f rotation;
    private final Vector3f offset;
    private final String sound, command, quest, note;
    private final boolean oneTime;
    private final String reqItem, reqVar, failMsg;

    public PacketSaveProp(int entityId, ItemStack stack, float scale, Vector3f rotation, Vector3f offset, String sound, String command, String quest, String note, boolean oneTime, String reqItem, String reqVar, String failMsg) {
        this.entityId = entityId;
        this.stack = stack;
        this.scale = scale;
        this.rotation = rotation;
        this.offset = offset;
        this.sound = sound;
        this.command = command;
        this.quest = quest;
        this.note = note;
        this.oneTime = oneTime;
        this.reqItem = reqItem;
        this.reqVar = reqVar;
        this.failMsg = failMsg;
    }

    /**
     * The write order must mirror decode exactly: id, item, scale, three rotation floats, three
     * offset floats, four strings, the flag, then three strings. Reordering either side shifts
     * every later field.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130055_(stack);
        buf.writeFloat(scale);
        buf.writeFloat(rotation.x()); buf.writeFloat(rotation.y()); buf.writeFloat(rotation.z());
        buf.writeFloat(offset.x()); buf.writeFloat(offset.y()); buf.writeFloat(offset.z());
        buf.m_130070_(sound);
        buf.m_130070_(command);
        buf.m_130070_(quest);
        buf.m_130070_(note);
        buf.writeBoolean(oneTime);
        buf.m_130070_(reqItem);
        buf.m_130070_(reqVar);
        buf.m_130070_(failMsg);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads below line up with both the
     * parameter order and encode.
     */
    public static PacketSaveProp decode(FriendlyByteBuf buf) {
        return new PacketSaveProp(
                buf.readInt(), buf.m_130267_(),
                buf.readFloat(),
                new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()),
                new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()),
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_()
        );
    }

    public static void handle(PacketSaveProp msg, Supplier<NetworkEvent.Context> ctx) {
        // The lookup and setters run inside enqueueWork, so they happen as queued work rather than
        // directly in this handler call.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null && player.m_20310_(2)) {
                Entity entity = player.m_9236_().m_6815_(msg.entityId);
                if (entity instanceof QuestPropEntity prop) {
                    prop.setDisplayItem(msg.stack);
                    prop.setScale(msg.scale);
                    prop.setRotation(msg.rotation);
                    prop.setOffset(msg.offset);
                    prop.setFunctionData(msg.sound, msg.command, msg.quest, msg.note, msg.oneTime);
                    prop.setLockData(msg.reqItem, msg.reqVar, msg.failMsg);
                }
            }
        });
        // The packet is marked handled at once, even when the queued work later changes nothing.
        ctx.get().setPacketHandled(true);
    }
}
