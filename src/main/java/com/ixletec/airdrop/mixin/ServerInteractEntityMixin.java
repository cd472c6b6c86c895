/*
 * Hooks the start of the server's entity-interaction packet handler so that a player using an
 * airdrop entity starts a claim. Only the server-thread pass looks up the entity. A match hands
 * the player and the airdrop to DropManager.onPlayerInteract through the server's execute queue.
 * The callback is never cancelled, so the original handler still runs afterwards.
 */
package com.ixletec.airdrop.mixin;

import com.ixletec.airdrop.IxleTecDrop;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.manager.DropManager;

import net.minecraft.class_1297;
import net.minecraft.class_2824;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerInteractEntityMixin {
    @Shadow public class_3222 field_14140;

    @Inject(method = "method_12062",
            at = @At("HEAD"))
    private void ixletec_onInteractEntity(class_2824 packet, CallbackInfo ci) {
        try {
            if (field_14140 == null) return;
            // The head runs first on the network thread, then again once the packet is rescheduled
            // on the server thread; only that second pass looks up the entity and claims.
            if (!field_14140.method_5682().method_18854()) return;

            // The target is resolved in the player's current world; an id that matches nothing
            // yields null, which is logged as "null" and then turned away by the type check below.
            class_1297 entity = packet.method_12248(field_14140.method_51469());

            IxleTecDrop.LOGGER.info("[Airdrop Mixin] Interact con entidad: {}",
                    entity == null ? "null" : entity.getClass().getSimpleName());

            if (!(entity instanceof AirdropEntity airdrop)) return;

            IxleTecDrop.LOGGER.info("[Airdrop Mixin] ¡AirdropEntity detectada! Procesando...");
            // The field is read again when the task runs rather than captured here.
            field_14140.method_5682().execute(() -> DropManager.onPlayerInteract(field_14140, airdrop));

        } catch (Exception e) {
            // Only the message is logged and the exception is swallowed, so a failure here never
            // stops the original handler from continuing.
            IxleTecDrop.LOGGER.error("[Airdrop Mixin] Error: {}", e.getMessage());
        }
    }
}
