/*
 * Stores one player's quest state in memory and moves it to and from an NBT compound. Scalars are
 * written under fixed keys, the variable map becomes a list of key/value compounds and the
 * completion history a list of strings. loadNBTData reads the same keys back and empties both
 * collections before refilling them, so a load replaces state rather than merging into it. The
 * getters for the map and the history hand out the live collections, so anything a caller changes
 * through them is saved with the rest.
 */
package net.welbevo.narutoquests.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class PlayerQuestData implements IQuestData {
    /**
     * Starts at -1 before any node has been set.
     */
    private int currentNodeId = -1;
    private int progress = 0;
    private String description = "";
    private String questTitle = "";
    // Универсальное хранилище переменных
    private final Map<String, Integer> variables = new HashMap<>();
    private final List<String> completedQuests = new ArrayList<>();

    @Override
    public int getCurrentNodeId() { return currentNodeId; }
    @Override
    public void setCurrentNodeId(int id) { this.currentNodeId = id; }

    @Override
    public int getProgress() { return progress; }
    @Override
    public void setProgress(int value) { this.progress = value; }
    @Override
    public void incrementProgress() { this.progress++; }

    @Override
    public String getDescription() { return description; }
    @Override
    public void setDescription(String desc) { this.description = desc; }

    @Override
    public String getQuestTitle() { return questTitle; }
    @Override
    public void setQuestTitle(String title) { this.questTitle = title; }

    @Override
    public int getVariable(String key) { return variables.getOrDefault(key, 0); }
    @Override
    public void setVariable(String key, int value) { variables.put(key, value); }
    @Override
    public Map<String, Integer> getAllVariables() { return variables; }

    @Override
    public List<String> getCompletedQuests() {
        return completedQuests; // Вернем сам список, не копию
    }

    @Override
    public void addCompletedQuest(String filename) {
        // The contains check keeps the history free of duplicates; it is a linear scan over the
        // list.
        if (!completedQuests.contains(filename)) {
            completedQuests.add(filename);
        }
    }

    @Override
    public boolean isQuestCompleted(String filename) {
        return completedQuests.contains(filename);
    }

    @Override
    public void copyFrom(IQuestData source) {
        this.currentNodeId = source.getCurrentNodeId();
        this.progress = source.getProgress();
        this.description = source.getDescription();
        this.questTitle = source.getQuestTitle();
        // Копируем переменные
        this.variables.clear();
        this.variables.putAll(source.getAllVariables());
        this.completedQuests.clear();
        this.completedQuests.addAll(source.getCompletedQuests());
    }

    @Override
    public void saveNBTData(CompoundTag nbt) {
        // The keys written here must stay identical to those read in loadNBTData or the values
        // silently fall back on load.
        nbt.m_128405_("activeNode", currentNodeId);
        nbt.m_128405_("questProgress", progress);
        nbt.m_128359_("questDesc", description);
        nbt.m_128359_("questTitle", questTitle);

        // Сохраняем карту (Map) как список тегов
        ListTag varList = new ListTag();
        // Each entry becomes its own compound, e.g. {"wolves"=3} is stored as [{key:"wolves",
        // val:3}]; entry order follows HashMap iteration and is not stable.
        for (Map.Entry<String, Integer> entry : variables.entrySet()) {
            CompoundTag varTag = new CompoundTag();
            varTag.m_128359_("key", entry.getKey());
            varTag.m_128405_("val", entry.getValue());
            varList.add(varTag);
        }
        nbt.m_128365_("questVars", varList);

        ListTag historyList = new ListTag();
        for (String q : completedQuests) {
            historyList.add(StringTag.m_129297_(q));
        }
        nbt.m_128365_("completedQuests", historyList);
    }

    @Override
    public void loadNBTData(CompoundTag nbt) {
        currentNodeId = nbt.m_128451_("activeNode");
        progress = nbt.m_128451_("questProgress");
        description = nbt.m_128461_("questDesc");
        questTitle = nbt.m_128461_("questTitle");

        // Cleared first so entries from earlier state do not survive; when "questVars" is absent
        // the map simply stays empty.
        variables.clear();
        if (nbt.m_128441_("questVars")) {
            ListTag varList = nbt.m_128437_("questVars", 10); // 10 = CompoundTag type
            for (int i = 0; i < varList.size(); i++) {
                CompoundTag varTag = varList.m_128728_(i);
                variables.put(varTag.m_128461_("key"), varTag.m_128451_("val"));
            }
        }
        // History is restored in saved order; unlike addCompletedQuest, this loop does not filter
        // duplicates present in the tag.
        completedQuests.clear();
        if (nbt.m_128441_("completedQuests")) {
            ListTag historyList = nbt.m_128437_("completedQuests", 8); // 8 — тип данных (String)
            for (int i = 0; i < historyList.size(); i++) {
                completedQuests.add(historyList.m_128778_(i));
            }
        }
    }
}
