// Stand-in for Minecraft 1.20.1 (not the real game): a player's 36 main slots, hotbar first.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** The hotbar slot in the main hand. */
    public int selected;

    public int m_6643_() { return f_35974_.size(); }
    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }

    /** Tops up stacks of the same item to 64, then fills empty slots; false when nothing fits. */
    public boolean m_36054_(ItemStack stack) {
        int left = stack.m_41613_();
        for (int i = 0; i < f_35974_.size() && left > 0; i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41613_() < 64) {
                int move = Math.min(64 - s.m_41613_(), left);
                f_35974_.set(i, new ItemStack(s.m_41720_(), s.m_41613_() + move));
                left -= move;
            }
        }
        for (int i = 0; i < f_35974_.size() && left > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(64, left);
                f_35974_.set(i, new ItemStack(stack.m_41720_(), move));
                left -= move;
            }
        }
        boolean added = left < stack.m_41613_();
        stack.m_41774_(stack.m_41613_() - left);
        return added;
    }
}
