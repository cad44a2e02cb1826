/*
 * Models a pin on a quest node's edge, placed relative to its parent so it follows the node when
 * it moves, with a square hit area for clicks.
 */
package net.welbevo.narutoquests.editor;

public class QuestPin {
    public enum Type { INPUT, OUTPUT } // Вход и Выход

    public QuestNode parent;
    public Type type;
    public String name;
    public int color;

    // Позиция относительно блока
    public double relX, relY;

    public QuestPin(QuestNode parent, Type type, String name, int color) {
        this.parent = parent;
        this.type = type;
        this.name = name;
        this.color = color;
    }

    public double getScreenX() { return parent.x + relX; }
    public double getScreenY() { return parent.y + relY; }

    public boolean isMouseOver(double mx, double my) {
        double r = 6; // Радиус клика
        double cx = getScreenX();
        double cy = getScreenY();
        // The test is a 12-by-12 square around the centre, not a circle, so a point 6 to the right
        // and 6 down still counts.
        return mx >= cx - r && mx <= cx + r && my >= cy - r && my <= cy + r;
    }
}
