// Stand-in for Minecraft 1.20.1 (not the real game): one wrapped line of text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String getString();
}
