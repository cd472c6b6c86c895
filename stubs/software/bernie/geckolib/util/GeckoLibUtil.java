/*
 * The cache returned here stores nothing, unlike GeckoLib's, which keeps each entity's animation
 * data.
 */
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

/** Stand-in for GeckoLib's GeckoLibUtil. */
public final class GeckoLibUtil {
    private GeckoLibUtil() {}

    public static AnimatableInstanceCache createInstanceCache(GeoEntity animatable) { return new AnimatableInstanceCache(animatable); }
}
