// Stand-in for Forge 47 (not the real Forge): the registry step of loading, on the mod bus.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
