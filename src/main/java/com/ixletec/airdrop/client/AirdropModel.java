/*
 * Tells GeckoLib where the airdrop's resources are. The geometry and animation files are shared by
 * every chest, while the texture is picked per entity from its visual style.
 */
package com.ixletec.airdrop.client;

import com.ixletec.airdrop.entity.AirdropEntity;

import java.util.Locale;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/** Modelo, textura (una por estilo visual) y animaciones del cofre. */
public class AirdropModel extends GeoModel<AirdropEntity> {

    @Override
    public class_2960 getModelResource(AirdropEntity entity) {
        return class_2960.method_60655("ixletec-airdrop", "geo/airdrop.geo.json");
    }

    @Override
    public class_2960 getTextureResource(AirdropEntity entity) {
        // The style's enum name is lowercased with Locale.ROOT, so BARREL gives
        // textures/entity/airdrop_barrel.png whatever the default locale; each style therefore
        // needs a texture file with that name.
        return class_2960.method_60655("ixletec-airdrop",
                "textures/entity/airdrop_" + entity.getVisualStyle().name().toLowerCase(Locale.ROOT) + ".png");
    }

    @Override
    public class_2960 getAnimationResource(AirdropEntity entity) {
        return class_2960.method_60655("ixletec-airdrop", "animations/airdrop.animation.json");
    }
}
