/*
 * Reads the host's text description of the chest to check two things. Its texture follows the
 * definition's visual style, and its animation follows its state: none while falling, animation 0
 * looping once landed, and animation 1 held after a claim.
 */
package com.ixletec.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.DropDefinition;

import org.junit.jupiter.api.Test;

/** Job 19: the client entrypoint's renderer draws the chest's style and animation. */
class ClientTest extends HostTest {

    @Test
    void theRendererShowsTheStyleTextureAndTheStateAnimation() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.visualStyle = DropDefinition.VisualStyle.BARREL;
        DropsConfig.updateDrop(def);
        launch(def);
        String barrel = "texture ixletec-airdrop:textures/entity/airdrop_barrel.png, animation ";
        assertTrue(host.describe(airdrop()).endsWith(barrel + "none"));
        land();
        assertTrue(host.describe(airdrop()).endsWith(barrel + "0 (loop)"));
        run("use");
        assertTrue(host.describe(airdrop()).endsWith(barrel + "1 (hold)"));

        def.visualStyle = DropDefinition.VisualStyle.CHEST;
        DropsConfig.updateDrop(def);
        // After 70 ticks the opened barrel is gone, so relaunching with the CHEST style leaves a
        // single entity that shows the new texture.
        run("tick 70");
        launch(def);
        assertTrue(host.describe(airdrop()).contains("airdrop_chest.png"));
        assertEquals(1, host.world.entities().size());
    }
}
