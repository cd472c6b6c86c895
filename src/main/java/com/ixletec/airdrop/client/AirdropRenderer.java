/*
 * Draws the airdrop entity with GeckoLib, giving the base renderer a new AirdropModel for every
 * renderer built from a context.
 */
package com.ixletec.airdrop.client;

import com.ixletec.airdrop.entity.AirdropEntity;

import net.minecraft.class_5617;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renderer GeckoLib del cofre. */
public class AirdropRenderer extends GeoEntityRenderer<AirdropEntity> {

    public AirdropRenderer(class_5617.class_5618 context) {
        super(context, new AirdropModel());
    }
}
