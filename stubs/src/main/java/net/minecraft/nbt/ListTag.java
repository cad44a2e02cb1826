// Stand-in for Minecraft 1.20.1 (not the real game): an NBT list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }

    /** The type of the elements, 0 while empty. */
    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String m_128778_(int i) { return i < size() && get(i) instanceof StringTag s ? s.value() : ""; }
}
