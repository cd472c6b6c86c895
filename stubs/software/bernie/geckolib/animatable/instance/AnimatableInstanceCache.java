package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;

/** Stand-in for GeckoLib's AnimatableInstanceCache: remembers its animatable. */
public class AnimatableInstanceCache {
    public final GeoEntity animatable;

    public AnimatableInstanceCache(GeoEntity animatable) { this.animatable = animatable; }
}
