/*
 * Intercepts server chat from players with a pending prompt in DropsScreenHandler.awaitingInput.
 * Their messages are never broadcast: the message either cancels the prompt or is passed to
 * DropsScreenHandler.handleChatInput.
 */
package com.ixletec.airdrop.event;

import com.ixletec.airdrop.gui.DropsScreenHandler;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class AirdropChatListener {

    private AirdropChatListener() {}

    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(AirdropChatListener::onChat);
    }

    private static boolean onChat(class_7471 message, class_3222 sender, class_2556.class_7602 params) {
        // Players without a pending prompt chat normally, because returning true lets the message
        // through.
        if (!DropsScreenHandler.awaitingInput.containsKey(sender.method_5667())) return true;

        String text = message.method_44862();
        // Both keywords match case-insensitively. Removing the entry means later chat is broadcast
        // again.
        if (text.equalsIgnoreCase("cancelar") || text.equalsIgnoreCase("cancel")) {
            DropsScreenHandler.awaitingInput.remove(sender.method_5667());
            sender.method_7353(class_2561.method_30163("§c✘ Input cancelado."), false);
            return false;
        }

        // Input is handled later through the server's execute queue rather than inside the chat
        // callback.
        sender.method_5682().execute(() -> DropsScreenHandler.handleChatInput(sender, text));
        return false;
    }
}
