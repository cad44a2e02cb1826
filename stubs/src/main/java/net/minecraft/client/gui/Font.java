// Stand-in for Minecraft 1.20.1 (not the real game): a font of 6 px per character and 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;

    /** Formatting codes, § and one character, take no width. */
    public int m_92895_(String text) { return text.replaceAll("§.?", "").length() * 6; }

    /** Wraps at spaces to the width; a word wider than the width is broken. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (m_92895_(candidate) <= width) { line = candidate; continue; }
            if (!line.isEmpty()) { String done = line; lines.add(() -> done); }
            while (m_92895_(word) > width && word.length() > 1) {
                String head = word.substring(0, Math.max(1, width / 6));
                lines.add(() -> head);
                word = word.substring(head.length());
            }
            line = word;
        }
        if (!line.isEmpty() || lines.isEmpty()) { String done = line; lines.add(() -> done); }
        return lines;
    }
}
