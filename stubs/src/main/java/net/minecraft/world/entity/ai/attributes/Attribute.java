// Stand-in for Minecraft 1.20.1 (not the real game): a named entity attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
    @Override public String toString() { return name; }
}
