// Stand-in for Minecraft 1.20.1 (not the real game): where geometry would be drawn.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
