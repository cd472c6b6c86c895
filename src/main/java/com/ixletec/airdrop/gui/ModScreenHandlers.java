package com.ixletec.airdrop.gui;

import com.ixletec.airdrop.IxleTecDrop;

/**
 * No registra tipos propios; las GUIs usan los tipos de ScreenHandler vanilla.
 */
public final class ModScreenHandlers {
    private ModScreenHandlers() {}

    /**
     * Only writes a log line; calling it has no other effect.
     */
    public static void register() {
        IxleTecDrop.LOGGER.info("[IxleTec Airdrop] ScreenHandlers listos (tipos vanilla).");
    }
}
