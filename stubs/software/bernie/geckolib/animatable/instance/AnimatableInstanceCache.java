package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;

/** Stand-in for GeckoLib's AnimatableInstanceCache: holds nothing here. */
public class AnimatableInstanceCache {
    public AnimatableInstanceCache(GeoEntity animatable) {}
}
