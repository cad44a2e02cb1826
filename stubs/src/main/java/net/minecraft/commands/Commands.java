// Stand-in for Minecraft 1.20.1 (not the real game): keeps each command it is asked to run.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

public class Commands {
    /** Each command run, as "[permission N] command". */
    public final List<String> performed = new ArrayList<>();

    public int m_230957_(CommandSourceStack source, String command) {
        performed.add("[permission " + source.permission() + "] " + command);
        return 1;
    }
}
