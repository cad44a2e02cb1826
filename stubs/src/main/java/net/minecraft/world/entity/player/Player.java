// Stand-in for Minecraft 1.20.1 (not the real game): a player, with an inventory and a chat log.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Player extends LivingEntity {
    public int f_36078_;
    private final String name;
    private Inventory inventory = new Inventory();
    /** The chat lines this player has been sent, in order. */
    private List<String> chat = new ArrayList<>();
    /** The stacks this player has dropped on the ground, kept rather than spawned as item entities. */
    public final List<ItemStack> dropped = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected Player(Level level, String name) {
        super((EntityType<? extends LivingEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("player")), level);
        this.name = name;
    }

    /** Shares the other player's inventory and chat, as the client's copy of the same player. */
    protected void mirror(Player other) {
        inventory = other.inventory;
        chat = other.chat;
        setId(other.m_19879_());
    }

    public Inventory m_150109_() { return inventory; }
    public List<String> getChat() { return chat; }
    public void m_36176_(ItemStack stack, boolean throwRandomly) { dropped.add(stack); }

    @Override public void m_213846_(Component message) { chat.add(message.getString()); }
    @Override public String m_6302_() { return name; }
    @Override public Component m_5446_() { return Component.m_237113_(name); }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(inventory.selected) : ItemStack.f_41583_;
    }
}
