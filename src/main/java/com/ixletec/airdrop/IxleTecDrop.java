/*
 * Initializes the mod on the server. It reads the drop config, then registers the airdrop entity,
 * the screen handlers, the drop manager, the event and chat listeners and the server half of the
 * claim packet. Finally it hooks a /drops command that opens the main drops panel for the caller.
 * The renderer and the client half of the packet are set up by IxleTecDropClient instead.
 */
package com.ixletec.airdrop;

import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.entity.ModEntities;
import com.ixletec.airdrop.event.AirdropChatListener;
import com.ixletec.airdrop.event.AirdropEvents;
import com.ixletec.airdrop.gui.DropsScreenHandler;
import com.ixletec.airdrop.gui.ModScreenHandlers;
import com.ixletec.airdrop.manager.DropManager;
import com.ixletec.airdrop.network.ClaimDropPacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Entrypoint del servidor: registra todo el mod y el comando /drops. */
public class IxleTecDrop implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("ixletec-airdrop");

    @Override
    public void onInitialize() {
        // The config is read before any listener or command is registered, so the first event or
        // command that reaches DropsConfig already finds the file's drops.
        DropsConfig.load();
        ModEntities.register();
        ModScreenHandlers.register();
        DropManager.register();
        AirdropEvents.register();
        AirdropChatListener.register();
        ClaimDropPacket.registerServer();

        // /drops abre el panel de configuración (solo OP nivel 4)
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("drops")
                        .requires(source -> source.method_9259(4))
                        .executes(context -> {
                            DropsScreenHandler.openDropsMain(context.getSource().method_9207());
                            return 1;
                        })));

        LOGGER.info("[IxleTec Airdrop] Mod inicializado.");
    }
}
