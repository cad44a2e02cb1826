package example;

import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import standin.StandInGame;

/**
 * Boots the mod in the stand-in game, opens a world with one operator player, prints what the mod
 * registered, lets the player right-click a Quest Ninja, prints the chat lines the player gets, and exits.
 */
public class Example {
    public static void main(String[] args) {
        StandInGame game = StandInGame.open(Path.of(args.length > 0 ? args[0] : "run/world"));

        System.out.println("Entity types:");
        ForgeRegistries.ENTITY_TYPES.getKeys().stream().filter(id -> id.getNamespace().equals("narutoquests"))
                .forEach(id -> System.out.println("  " + id));
        StandInGame.ATTRIBUTES.forEach((type, attributes) -> System.out.println("Attributes of " + type + ": " + attributes));
        NetworkRegistry.getChannels().forEach(channel -> {
            System.out.println("Channel " + channel.getName() + ":");
            channel.getMessages().forEach(m -> System.out.println("  " + m));
        });
        StandInGame.KEY_MAPPINGS.forEach(k -> System.out.println("Key mapping: " + k.getName() + " (" + (char) k.getKey() + ") in " + k.getCategory()));
        StandInGame.OVERLAYS.keySet().forEach(id -> System.out.println("GUI overlay: " + id));
        StandInGame.RENDERERS.forEach((type, renderer) -> System.out.println("Renderer: " + type + " -> " + renderer.getClass().getSimpleName()));

        EntityType<?> ninjaType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("narutoquests", "quest_ninja"));
        game.use(game.spawn(ninjaType, 2, 64, 0));
        game.tick();
        System.out.println("Chat:");
        game.chat().forEach(line -> System.out.println("  " + line));
    }
}
