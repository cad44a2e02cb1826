// Stand-in for GeckoLib 4 (not the real library): picks the animation an animatable plays; a
// triggered animation plays once, then the state handler decides again.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerable = new HashMap<>();
    private RawAnimation triggered;
    private RawAnimation current;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerable.put(animName, animation);
        return this;
    }

    public String getName() { return name; }

    public void tryTriggerAnimation(String animName) {
        if (triggerable.containsKey(animName)) triggered = triggerable.get(animName);
    }

    void setAnimation(RawAnimation animation) { current = animation; }

    /** Decides what plays this frame and returns it; null when the handler stops. */
    public RawAnimation process() {
        if (triggered != null) {
            current = triggered;
            triggered = null;
        } else if (handler.handle(new AnimationState<>(animatable, this)) == PlayState.STOP) {
            current = null;
        }
        return current;
    }

    public RawAnimation getCurrentRawAnimation() { return current; }
}
