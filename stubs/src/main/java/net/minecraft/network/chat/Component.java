// Stand-in for Minecraft 1.20.1 (not the real game): chat and screen text.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    static MutableComponent m_237119_() { return new MutableComponent(""); }

    default MutableComponent m_6881_() { return new MutableComponent(getString()); }
}
