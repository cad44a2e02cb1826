/*
 * Joins one node's output pin to another node's input pin in the quest graph.
 */
package net.welbevo.narutoquests.editor;

public class QuestConnection {
    public QuestPin outputPin; // Откуда идет
    public QuestPin inputPin;  // Куда приходит

    public QuestConnection(QuestPin out, QuestPin in) {
        this.outputPin = out;
        this.inputPin = in;
    }
}
