/*
 * Holds no animatable or controller state; the registrar only gathers controllers into a public
 * list for the renderer to walk.
 */
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GeckoLib's AnimatableManager. */
public final class AnimatableManager {
    private AnimatableManager() {}

    /** Stand-in for AnimatableManager.ControllerRegistrar: collects an animatable's controllers. */
    public static final class ControllerRegistrar {
        public final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(List.of(controllers));
            return this;
        }
    }
}
