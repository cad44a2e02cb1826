// Stand-in for Forge 47 (not the real Forge): one kind of data a game object can carry.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) { this.name = name; }

    void markRegistered() { registered = true; }

    public String getName() { return name; }
    public boolean isRegistered() { return registered; }

    /** The given value when asked for this capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }
}
