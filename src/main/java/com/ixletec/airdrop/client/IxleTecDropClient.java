/*
 * Sets up the client: the airdrop entity type is drawn by an AirdropRenderer made from each
 * renderer context, and the client half of the claim packet is registered to match the server half
 * that IxleTecDrop registers.
 */
package com.ixletec.airdrop.client;

import com.ixletec.airdrop.entity.ModEntities;
import com.ixletec.airdrop.network.ClaimDropPacket;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

/** Entrypoint del cliente: renderer del airdrop y red del cliente. */
public class IxleTecDropClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.AIRDROP, AirdropRenderer::new);
        ClaimDropPacket.registerClient();
    }
}
