/*
 * Capability provider attached per player. It owns one PlayerQuestData and hands it out only for
 * the PLAYER_QUEST capability. It forwards NBT save and load to that object, so the player's quest
 * state is written and read with the player's own tag.
 */
package net.welbevo.narutoquests.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds one player's PlayerQuestData and saves it with the player as NBT.
 */
public class QuestDataProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /**
     * Filled in by CapabilityManager from the token's type; ModLoadTest checks that it is
     * registered and present on both the server and the client player.
     */
    public static final Capability<IQuestData> PLAYER_QUEST = CapabilityManager.get(new CapabilityToken<>() {});

    private final IQuestData questData = new PlayerQuestData();
    /**
     * One LazyOptional per provider, so every lookup hands out the same wrapper around the same
     * data object.
     */
    private final LazyOptional<IQuestData> optional = LazyOptional.of(() -> questData);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Any other capability gets an empty optional, and the side is not looked at.
        return PLAYER_QUEST.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        questData.saveNBTData(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loading writes into the existing object; PlayerDataTest shows that it replaces variables
        // and history rather than merging them.
        questData.loadNBTData(nbt);
    }
}
