// Stand-in for Minecraft 1.20.1 (not the real game): a named key binding that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private final KeyConflictContext context;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.context = context;
        this.key = key;
        this.category = category;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A press of the given key counts when it is this mapping's key and its context is active. */
    public void press(int pressed) { if (pressed == key && context.isActive()) clickCount++; }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public int getKey() { return key; }
}
