// Stand-in for GeckoLib 4 (not the real library): reads the model's geometry, texture and
// animation files from the mod's assets, runs its controllers and keeps what it drew; it draws no pixels.
package software.bernie.geckolib.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    /** One line a frame: texture, then each controller's animation. */
    public final List<String> drawn = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // The geometry file is parsed anew every frame and only checked for a geometry entry,
        // whereas GeckoLib loads these files once into its cache on resource reload.
        JsonParser.parseString(read(model.getModelResource(entity))).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0);
        JsonObject animations = JsonParser.parseString(read(model.getAnimationResource(entity))).getAsJsonObject().getAsJsonObject("animations");
        StringBuilder line = new StringBuilder(m_5478_(entity).toString());
        read(m_5478_(entity));
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManager().getAnimationControllers().values()) {
            RawAnimation playing = controller.process();
            if (playing == null) continue;
            for (RawAnimation.Stage stage : playing.getStages()) {
                if (!animations.has(stage.animationName())) throw new IllegalStateException("No animation " + stage.animationName() + " in " + model.getAnimationResource(entity));
                line.append(' ').append(stage.animationName());
            }
        }
        drawn.add(line.toString());
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return model.getTextureResource(entity); }

    /**
     * Reads from the class path under assets/ rather than through the game's resource manager, so
     * resource packs play no part.
     */
    private static String read(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing resource " + path);
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
