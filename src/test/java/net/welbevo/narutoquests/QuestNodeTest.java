/*
 * Checks editor QuestNode objects built directly, with no game running. It covers which pins each
 * NodeType gets and the height and pin position that follow from them. It also covers how DIALOGUE
 * outputs are rebuilt from an answer count, and the short summary each type derives from its data
 * string. One helper reduces a pin list to its names; the other builds a node at the origin, sets
 * its data and reads back its summary.
 */
package net.welbevo.narutoquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.welbevo.narutoquests.editor.QuestNode;
import net.welbevo.narutoquests.editor.QuestNode.NodeType;
import net.welbevo.narutoquests.editor.QuestPin;
import org.junit.jupiter.api.Test;

/** QuestNode's pins, sizes and summaries. */
class QuestNodeTest {
    /**
     * Keeps the pins' order, so comparing against a List also checks the order.
     */
    static List<String> names(List<QuestPin> pins) { return pins.stream().map(p -> p.name).toList(); }

    static String summary(NodeType type, String data) {
        QuestNode node = new QuestNode(type, 0, 0);
        node.data = data;
        return node.getSummary();
    }

    @Test
    void pinsDependOnTheType() {
        QuestNode condition = new QuestNode(NodeType.CONDITION, 0, 0);
        assertEquals(List.of("True", "False"), names(condition.outputs));
        assertEquals(0xFF00AA00, condition.outputs.get(0).color);
        assertEquals(0xFFAA0000, condition.outputs.get(1).color);
        // Two outputs give a height of 70, while the REWARD node below is 60.
        assertEquals(70, condition.height);
        assertEquals(List.of(), new QuestNode(NodeType.START, 0, 0).inputs);
        assertEquals(List.of(), new QuestNode(NodeType.END, 0, 0).outputs);
        assertEquals(60, new QuestNode(NodeType.REWARD, 0, 0).height);
        QuestPin out = new QuestNode(NodeType.KILL, 10, 20).outputs.get(0);
        // A KILL node at 10, 20 puts its output pin 160 to the right and 30 below that point,
        // giving 170 and 50.
        assertEquals(170, out.getScreenX());
        assertEquals(50, out.getScreenY());
    }

    @Test
    void dialogueOutputsFollowTheAnswerCount() {
        QuestNode dialogue = new QuestNode(NodeType.DIALOGUE, 0, 0);
        QuestPin first = dialogue.outputs.get(0);
        dialogue.updateDynamicOutputs(1);
        // The node starts with one output, so asking for one again must reuse the same pin object
        // rather than rebuild it.
        assertSame(first, dialogue.outputs.get(0), "an unchanged count keeps the pins");
        dialogue.updateDynamicOutputs(3);
        assertEquals(List.of("Вариант 1", "Вариант 2", "Вариант 3"), names(dialogue.outputs));
        assertEquals(90, dialogue.height);
        // A count of zero still leaves one pin, "Далее", so the node never has no output.
        dialogue.updateDynamicOutputs(0);
        assertEquals(List.of("Далее"), names(dialogue.outputs));
        QuestNode set = new QuestNode(NodeType.SET_VAR, 0, 0);
        // SET_VAR ignores the count and keeps its single "Выход" pin.
        set.updateDynamicOutputs(3);
        assertEquals(List.of("Выход"), names(set.outputs));
    }

    @Test
    void summariesShortenEachTypesData() {
        // Fields split on ';': the namespace before ':' is dropped and a count field adds " xN",
        // while "weird:" with nothing after the colon stays whole.
        assertEquals("zombie x3", summary(NodeType.KILL, "minecraft:zombie;3"));
        assertEquals("diamond", summary(NodeType.DELIVER, "minecraft:diamond"));
        assertEquals("weird:", summary(NodeType.REWARD, "weird:"));
        // VISIT shows its fifth field and falls back to the first when only three are given.
        assertEquals("Мост", summary(NodeType.VISIT, "1;2;3;5;Мост"));
        assertEquals("1", summary(NodeType.VISIT, "1;2;3"));
        // Text over 17 characters is cut to 17 plus "...": "Это очень длинная" and
        // "next_quest_with_a" are each 17 long, while the 8-letter "Короткая" stays whole.
        assertEquals("Это очень длинная...", summary(NodeType.DIALOGUE, "Это очень длинная реплика;Да"));
        assertEquals("Короткая", summary(NodeType.CHOICE, "Короткая;Да"));
        assertEquals("xp: 5", summary(NodeType.CONDITION, "xp;5"));
        assertEquals("uchiha", summary(NodeType.CONDITION, "uchiha"));
        assertEquals("k=+1", summary(NodeType.SET_VAR, "k;+1"));
        assertEquals("k", summary(NodeType.SET_VAR, "k"));
        assertEquals("next_quest_with_a...", summary(NodeType.NEXT_QUEST, "next_quest_with_a_long_name"));
        // RETURN never shows its data, and empty fields or empty data give an empty summary, not
        // an error.
        assertEquals("", summary(NodeType.RETURN, "label"));
        assertEquals("", summary(NodeType.KILL, ";;"));
        assertEquals("", summary(NodeType.KILL, ""));
    }
}
