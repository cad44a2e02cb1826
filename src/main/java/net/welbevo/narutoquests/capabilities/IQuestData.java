/*
 * Contract for per-player quest state: a current node id, a progress counter, title and
 * description text, an open-ended map of named integer counters and a history of finished quest
 * files, plus whole-state copying and NBT save and load.
 */
package net.welbevo.narutoquests.capabilities;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public interface IQuestData {
    int getCurrentNodeId();
    void setCurrentNodeId(int id);

    int getProgress();
    void setProgress(int value);
    void incrementProgress();

    String getDescription();
    void setDescription(String desc);

    String getQuestTitle();
    void setQuestTitle(String title);

    // === УНИВЕРСАЛЬНЫЕ ПЕРЕМЕННЫЕ ===
    int getVariable(String key);
    void setVariable(String key, int value);
    Map<String, Integer> getAllVariables();

    // === ИСТОРИЯ КВЕСТОВ ===
    List<String> getCompletedQuests();
    void addCompletedQuest(String filename);
    boolean isQuestCompleted(String filename);

    /**
     * Implementations overwrite all of their own state with the values from source, collections
     * included.
     */
    void copyFrom(IQuestData source);
    void saveNBTData(CompoundTag nbt);
    void loadNBTData(CompoundTag nbt);
}
