/*
 * Models one block in a quest graph editor: its type picks a default title, colour and set of
 * pins, and its position and size drive hit testing and pin placement. Every pin added goes
 * through recalculateSize, which sets the node's height and each pin's offset so that pins can
 * compute screen coordinates from the node. Dialogue and choice nodes can grow or shrink their
 * outputs to match an answer count. getSummary turns the semicolon-separated data string into a
 * short label suited to the type.
 */
package net.welbevo.narutoquests.editor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class QuestNode {
    public enum NodeType {
        START("Начало", 0xFF2E7D32),
        KILL("Убить Моба", 0xFF8B2020),
        VISIT("Посетить", 0xFF1A4F7A),
        DELIVER("Сдать", 0xFF1B5E7A),
        RETURN("Вернуться", 0xFF1A3F6F),
        CONDITION("Проверка", 0xFF4A3080),
        DIALOGUE("Диалог", 0xFF1A6B6B),
        CHOICE("Выбор", 0xFF1A6060),
        REWARD("Награда", 0xFF7A5500),
        ANIMATION("Анимация", 0xFF5C2D8A),
        SET_VAR("Перем.", 0xFF5C1E6E),
        NEXT_QUEST("Далее", 0xFF1A5C5C),
        SET_TAG("Тег", 0xFF2E2E2E),
        END("Конец", 0xFF3A3A3A);

        /**
         * Default title and ARGB colour, copied into each new node's own public fields.
         */
        final String name;
        final int color;
        NodeType(String n, int c) { this.name = n; this.color = c; }
    }

    public NodeType type;
    public String title;
    public double x, y, width, height;
    public int color;
    public int id;

    // ДАННЫЕ (Payload)
    public String data = "";
    public ItemStack displayItem = ItemStack.f_41583_; // Иконка

    // Пины
    public List<QuestPin> inputs = new ArrayList<>();
    public List<QuestPin> outputs = new ArrayList<>();

    public QuestNode(NodeType type, double x, double y) {
        this.type = type;
        this.title = type.name;
        this.color = type.color;
        this.x = x; this.y = y;
        // Width must be set before initPins, since recalculateSize places output pins at x =
        // width.
        this.width = 160;
        initPins();
    }

    private void initPins() {
        // Start nodes get no input and end nodes no output; a condition node gets True then False,
        // the order addOutput's colouring relies on.
        if (type != NodeType.START) addInput("Вход");

        if (type == NodeType.CONDITION) {
            addOutput("True"); addOutput("False");
        } else if (type == NodeType.DIALOGUE || type == NodeType.CHOICE) {
            addOutput("Далее"); // Выходы зависят от ответов
        } else if (type != NodeType.END) {
            addOutput("Выход");
        }
    }

    public void updateDynamicOutputs(int answerCount) {
        // Ветвление работает и для Диалога, и для Выбора
        if (type != NodeType.DIALOGUE && type != NodeType.CHOICE) return;

        // Zero answers still leaves one plain continuation output.
        int targetCount = (answerCount == 0) ? 1 : answerCount;

        if (outputs.size() == targetCount) return;

        // Example: going from 2 outputs to 3 answers builds three new pins, then puts the two old
        // pin objects back in slots 0 and 1, renamed "Вариант 1" and "Вариант 2"; going from 3
        // outputs to 1 answer keeps only the first old pin.
        List<QuestPin> kept = new ArrayList<>(outputs);
        outputs.clear();
        if (answerCount == 0) addOutput("Далее");
        else {
            for (int i = 0; i < answerCount; i++) addOutput("Вариант " + (i+1));
        }
        // Outputs that remain keep their pin objects, so connections holding them stay attached.
        for (int i = 0; i < Math.min(kept.size(), outputs.size()); i++) { kept.get(i).name = outputs.get(i).name; outputs.set(i, kept.get(i)); }
        // Runs again so that the pins swapped back in get the final layout.
        recalculateSize();
    }

    public void addInput(String name) { inputs.add(new QuestPin(this, QuestPin.Type.INPUT, name, 0xFF00FF00)); recalculateSize(); }

    public void addOutput(String name) {
        int pinColor = 0xFFFFAA00;

        // Логика цвета для ветвления IF
        if (type == NodeType.CONDITION) {
            // The first output of a condition node is green and every later one is red, so pins
            // must be added True before False.
            if (outputs.isEmpty()) pinColor = 0xFF00AA00; // Зеленый (True)
            else pinColor = 0xFFAA0000; // Красный (False)
        }

        outputs.add(new QuestPin(this, QuestPin.Type.OUTPUT, name, pinColor));
        recalculateSize();
    }

    private void recalculateSize() {
        int pinRows = Math.max(inputs.size(), outputs.size());
        // Example: a condition node has 1 input and 2 outputs, so 2 rows give 30 + 40 = 70; kill,
        // deliver and reward nodes get 10 extra.
        this.height = 30 + (pinRows * 20);
        if (type == NodeType.REWARD || type == NodeType.KILL || type == NodeType.DELIVER) this.height += 10;

        // Inputs sit on the left edge and outputs on the right edge, starting 30 below the top and
        // spaced 20 apart.
        for (int i = 0; i < inputs.size(); i++) { inputs.get(i).relX = 0; inputs.get(i).relY = 30 + (i * 20); }
        for (int i = 0; i < outputs.size(); i++) { outputs.get(i).relX = width; outputs.get(i).relY = 30 + (i * 20); }
    }

    /**
     * Edges are inclusive, so a point exactly on the border counts.
     */
    public boolean isMouseOver(double mx, double my) { return mx >= x && mx <= x + width && my >= y && my <= y + height; }

    public String getSummary() {
        // Any parsing error yields an empty summary instead of propagating.
        try {
            if (data == null || data.isEmpty()) return "";
            // Example: kill data "minecraft:zombie;5" splits into two parts and yields "zombie
            // x5".
            String[] p = data.split(";");
            if (p.length == 0) return "";

            String s;
            switch (type) {
                case KILL: s = shortId(p[0]) + (p.length > 1 ? " x" + p[1] : ""); break;
                case DELIVER: s = shortId(p[0]) + (p.length > 1 ? " x" + p[1] : ""); break;
                case REWARD: s = shortId(p[0]); break;
                // Visit data shows its fifth field when present, otherwise the first.
                case VISIT: s = p.length > 4 ? p[4] : p[0]; break;

                case DIALOGUE:
                case CHOICE:
                    String q = p[0];
                    // Text over 20 characters is cut to 17 characters plus "...", which keeps
                    // labels at 20 characters.
                    s = q.length() > 20 ? q.substring(0, 17) + "..." : q; break;

                case CONDITION: s = p[0] + (p.length > 1 ? ": " + p[1] : ""); break;
                case SET_VAR: s = p.length > 1 ? p[0] + "=" + p[1] : data; break;

                case SET_TAG:
                case ANIMATION:
                case NEXT_QUEST:
                    s = data.length() > 20 ? data.substring(0, 17) + "..." : data; break;
                default: s = ""; break;
            }
            return s;
        } catch (Exception e) { return ""; }
    }

    private static String shortId(String id) {
        if (id == null || id.isEmpty()) return "";
        // "minecraft:zombie" gives "zombie"; text with no colon, or ending in one, comes back
        // unchanged.
        int idx = id.lastIndexOf(':');
        return (idx >= 0 && idx < id.length() - 1) ? id.substring(idx + 1) : id;
    }
}
