package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/** Stand-in for GeckoLib's GeoEntity: an entity with animation controllers. */
public interface GeoEntity {
    void registerControllers(AnimatableManager.ControllerRegistrar registrar);
    AnimatableInstanceCache getAnimatableInstanceCache();
}
