/*
 * Holds the single key binding that opens the quest log, J by default and active only in game
 * context, together with the translation keys for its name and category. The mapping is only
 * declared here and does nothing until it is registered with the client.
 */
package net.welbevo.narutoquests.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class KeyInit {
    public static final String KEY_CATEGORY_NARUTOQUESTS = "key.category.narutoquests.tutorial";
    public static final String KEY_OPEN_QUEST_LOG = "key.narutoquests.open_quest_log";

    public static final KeyMapping OPEN_QUEST_LOG = new KeyMapping(
            KEY_OPEN_QUEST_LOG,
            KeyConflictContext.IN_GAME, // Активна только в игре
            InputConstants.Type.KEYSYM, // Тип ввода — клавиатура
            GLFW.GLFW_KEY_J,            // Клавиша по умолчанию — J
            KEY_CATEGORY_NARUTOQUESTS
    );
}
