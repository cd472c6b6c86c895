/*
 * Defines a client-to-server payload that carries a single entity UUID, as a second route for
 * requesting an airdrop claim. The codec writes and reads only that UUID. registerServer registers
 * the payload type for client-to-server play traffic, then attaches a global receiver. The
 * receiver reads the player and UUID where the payload arrives and defers the lookup and the
 * DropManager.onPlayerInteract call to the server thread.
 */
package com.ixletec.airdrop.network;

import com.ixletec.airdrop.IxleTecDrop;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.manager.DropManager;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ClaimDropPacket(UUID entityUuid) implements class_8710 {

    /**
     * A sender must use this same namespaced id, ixletec-airdrop:claim_drop, for the receiver
     * below to match it.
     */
    public static final class_8710.class_9154<ClaimDropPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("ixletec-airdrop", "claim_drop"));

    /**
     * The writer and reader must stay symmetric: the UUID is the only field, so adding a field
     * means changing both lambdas in the same order.
     */
    public static final class_9139<class_2540, ClaimDropPacket> CODEC =
            class_9139.method_56438(
                    (value, buf) -> buf.method_10797(value.entityUuid()),
                    buf -> new ClaimDropPacket(buf.method_10790())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /** Llama esto SOLO desde el entrypoint del servidor. */
    public static void registerServer() {
        PayloadTypeRegistry.playC2S().register(ID, CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            class_3222 player = context.player();
            UUID entityUuid = payload.entityUuid();

            // The entity lookup and the claim touch world state, so they run on the server thread.
            // A UUID that is unknown in the player's current world, or that names a non-airdrop
            // entity, is dropped silently with no log.
            context.server().execute(() -> {
                class_1297 entity = player.method_51469().method_14190(entityUuid);
                if (entity instanceof AirdropEntity ae) {
                    IxleTecDrop.LOGGER.info("[ClaimDropPacket] Recibido de {} para entidad {}", player.method_5477().getString(), entityUuid);
                    DropManager.onPlayerInteract(player, ae);
                }
            });
        });
    }

    /** Llama esto SOLO desde el entrypoint del cliente. */
    public static void registerClient() {
    }
}
