// Stand-in for Minecraft 1.20.1 (not the real game): a component that can be added to and styled.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final StringBuilder text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent m_130946_(String more) { text.append(more); return this; }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) { style = styler.apply(style); return this; }

    @Override public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
