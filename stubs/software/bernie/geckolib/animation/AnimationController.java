/*
 * The constructor keeps only the handler and ignores the animatable, name and transition ticks,
 * which GeckoLib's controller keeps and uses.
 */
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoEntity;

/** Stand-in for GeckoLib's AnimationController: keeps its handler, which picks the animation. */
public class AnimationController<T extends GeoEntity> {
    private final AnimationStateHandler<T> handler;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.handler = handler;
    }

    public AnimationStateHandler<T> handler() { return handler; }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }
}
