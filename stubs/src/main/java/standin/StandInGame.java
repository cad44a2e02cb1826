// Stand-in host (not the real game): starts the mods it finds as Forge does, opens a world with
// one player, and hands the mods that player's actions.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

public class StandInGame {
    public static final int WIDTH = 854, HEIGHT = 480;

    /** What the mods registered; filled once, when the first world opens. */
    public static final List<Object> MODS = new ArrayList<>();
    /**
     * All mods share this one bus here, while Forge gives each mod its own mod event bus, so a
     * listener one mod registers also sees events posted for the others.
     */
    public static final IEventBus MOD_BUS = new EventBus();
    public static final ItemRenderer ITEM_RENDERER = new ItemRenderer();
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    public final MinecraftServer server;
    public final ServerLevel level;
    public final Minecraft mc = Minecraft.m_91087_();
    public ServerPlayer player;
    public ViewportEvent.ComputeCameraAngles camera;

    /** Loads the mods if they are not loaded yet, then opens the world in the given folder with one operator player. */
    public static StandInGame open(Path worldFolder) {
        loadMods();
        return new StandInGame(worldFolder);
    }

    private StandInGame(Path worldFolder) {
        SimpleChannel.dropInFlight();
        server = new MinecraftServer(worldFolder);
        level = new ServerLevel(server);
        player = new ServerPlayer(server, level, "Dev");
        player.setPermissionLevel(4);
        level.addFreshEntity(player);
        mc.m_91152_(null);
        mc.heldKeys.clear();
        mc.f_91066_ = new Options();
        mc.f_91073_ = new ClientLevel(level);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
    }

    // ---- loading, in Forge's order ----

    private static boolean loaded;

    private static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        try {
            List<Class<?>> classes = new ArrayList<>();
            List<String> modIds = new ArrayList<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                modIds.addAll(readModIds(toml));
                for (String name : classNames(toml)) classes.add(Class.forName(name, false, loader));
            }
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(MOD_BUS));
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                if (!modIds.contains(mod.value())) throw new IllegalStateException("@Mod(\"" + mod.value() + "\") is not in any mods.toml");
                MODS.add(c.getDeclaredConstructor().newInstance());
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the mods failed", e instanceof InvocationTargetException i ? i.getCause() : e);
        }
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        MOD_BUS.post(attributes);
        ATTRIBUTES.putAll(attributes.getAttributes());
        // No FMLClientSetupEvent follows common setup here, unlike on a Forge client, so handlers
        // for it never run.
        MOD_BUS.post(new FMLCommonSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers(new EntityRendererProvider.Context(ITEM_RENDERER));
        MOD_BUS.post(renderers);
        RENDERERS.putAll(renderers.getRenderers());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        MOD_BUS.post(keys);
        KEY_MAPPINGS.addAll(keys.getMappings());
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        MOD_BUS.post(overlays);
        OVERLAYS.putAll(overlays.getOverlays());
    }

    private static List<String> readModIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> ids = new ArrayList<>();
            while (m.find()) ids.add(m.group(1));
            return ids;
        }
    }

    /** The classes beside META-INF/mods.toml, in its folder or jar. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    if (entry.endsWith(".class") && !entry.contains("-")) names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(p.getFileSystem().getSeparator(), "."));
                });
            }
        }
        return names;
    }

    // ---- the world ----

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    public LocalPlayer localPlayer() { return mc.f_91074_; }

    /** The chat lines the player has been sent, formatting codes removed. */
    public List<String> chat() { return player.getChat().stream().map(s -> s.replaceAll("§.?", "")).toList(); }

    // ---- the player's actions ----

    public void sneak(boolean down) {
        player.setShiftKeyDown(down);
        localPlayer().setShiftKeyDown(down);
    }

    public void moveTo(double x, double y, double z) {
        player.setPos(x, y, z);
        localPlayer().setPos(x, y, z);
    }

    /** Right-click on an entity with the main hand: the client's event first; unless cancelled, the server's use. */
    public InteractionResult use(Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(localPlayer(), InteractionHand.MAIN_HAND, target);
        // The event is posted once, with the client player, whereas in the game the server posts
        // it again with its own player before the entity's interaction runs.
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return target.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    public void useBlock(BlockPos pos) {
        // Only the event is posted, and the block itself is never used, whatever the event's
        // result.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(localPlayer(), InteractionHand.MAIN_HAND, pos));
    }

    /** The player kills the mob. */
    public void kill(LivingEntity mob) {
        // No damage is dealt and the death event is posted straight away, whereas the game posts
        // it only once the mob's health runs out.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(player)))) mob.m_146870_();
    }

    /** The player dies and respawns as a new player, as the server builds one once the old one is removed. */
    public ServerPlayer dieAndRespawn() {
        // The new player takes only the old one's name and permission level, whereas the game's
        // respawn copies more, such as the ender chest, and reads permission from the server's
        // operator list.
        ServerPlayer reborn = new ServerPlayer(server, level, player.m_6302_());
        reborn.setPermissionLevel(player.m_20310_(4) ? 4 : 0);
        level.removeEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, player, true));
        reborn.setId(player.m_19879_());
        level.addFreshEntity(reborn);
        player = reborn;
        return reborn;
    }

    public void hold(int key) { mc.heldKeys.add(key); }
    public void release(int key) { mc.heldKeys.remove(key); }

    /** A key press: to the open screen, or else to the key mappings; then the input event. */
    public void press(int key) {
        Screen screen = mc.f_91080_;
        if (screen != null) screen.m_7933_(key, 0, 0);
        else KEY_MAPPINGS.forEach(mapping -> mapping.press(key));
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key));
    }

    /** Types into the open screen; '\b' presses Backspace. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\b') press(GLFW.GLFW_KEY_BACKSPACE);
            else if (mc.f_91080_ != null) mc.f_91080_.m_5534_(c, 0);
        }
    }

    public void click(double x, double y) { click(x, y, 0); }

    public void click(double x, double y, int button) {
        Screen screen = mc.f_91080_;
        screen.m_6375_(x, y, button);
        // The release reaches only the screen that was clicked, and only if it is still open,
        // whereas in the game it goes to whichever screen is open when the button is let go.
        if (mc.f_91080_ == screen) screen.m_6348_(x, y, button);
    }

    public void drag(double fromX, double fromY, double toX, double toY) {
        Screen screen = mc.f_91080_;
        screen.m_6375_(fromX, fromY, 0);
        screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
        screen.m_6348_(toX, toY, 0);
    }

    public void scroll(double x, double y, double delta) { mc.f_91080_.m_6050_(x, y, delta); }

    /** One game tick: packets sent before it arrive, server players tick, then the open screen. */
    public void tick() {
        SimpleChannel.deliverInFlight();
        // Only server players tick; other entities and the level do not, and no TickEvent is
        // posted.
        level.getEntities().forEach(e -> { if (e instanceof ServerPlayer p) p.tick(); });
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
    }

    /** One frame: the HUD unless hidden, the camera, the world's entities, then the open screen. Returns what was drawn. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        if (!mc.f_91066_.f_92062_) OVERLAYS.values().forEach(o -> o.render(new ForgeGui(), g, 0f, WIDTH, HEIGHT));
        camera = new ViewportEvent.ComputeCameraAngles(0f, 0f);
        MinecraftForge.EVENT_BUS.post(camera);
        for (Entity entity : level.getEntities()) {
            EntityRenderer renderer = RENDERERS.get(entity.m_6095_());
            // Every entity is drawn with the same yaw, partial tick and light, with no culling,
            // whereas the game passes each entity's own values and skips those out of view.
            if (renderer != null) renderer.m_7392_(entity, 0f, 0f, new PoseStack(), new MultiBufferSource() {}, 0xF000F0);
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }
}
