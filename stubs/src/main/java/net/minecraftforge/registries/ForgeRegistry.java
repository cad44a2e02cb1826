// Stand-in for Forge 47 (not the real Forge): a plain two-way registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new LinkedHashMap<>();

    @Override
    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    /**
     * Unknown ids give null, where Forge's defaulted registries, such as items, give their default
     * entry.
     */
    @Override public V getValue(ResourceLocation key) { return byKey.get(key); }
    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    @Override public Set<ResourceLocation> getKeys() { return byKey.keySet(); }
}
