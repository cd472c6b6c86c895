/*
 * Registers two server hooks. Interacting with an AirdropEntity is forwarded to
 * DropManager.onPlayerInteract. On disconnect, the player's entries are removed from three
 * DropsScreenHandler maps, so a stale prompt, edit target or page number does not carry over to
 * the next session.
 */
package com.ixletec.airdrop.event;

import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.gui.DropsScreenHandler;
import com.ixletec.airdrop.manager.DropManager;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_3222;

public final class AirdropEvents {

    private AirdropEvents() {}

    public static void register() {
        // Click derecho sobre el airdrop
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // The event is skipped when method_8608 is true, for other entities, for players that
            // are not class_3222, and for any hand other than field_5808. Each rejection returns
            // field_5811.
            if (world.method_8608()) return class_1269.field_5811;
            if (!(entity instanceof AirdropEntity ae)) return class_1269.field_5811;
            if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (hand != class_1268.field_5808) return class_1269.field_5811;
            DropManager.onPlayerInteract(sp, ae);
            // The interaction is claimed only after all four checks pass.
            return class_1269.field_5812;
        });

        // Limpiar estado cuando un jugador se desconecta
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            UUID uuid = player.method_5667();
            // All three maps are keyed by the player's UUID.
            DropsScreenHandler.awaitingInput.remove(uuid);
            DropsScreenHandler.editingDropId.remove(uuid);
            DropsScreenHandler.currentPage.remove(uuid);
        });
    }
}
