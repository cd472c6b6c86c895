/*
 * Boots the host with a JUnit temporary directory as the game dir, then checks the mod's config
 * file config/ixletec-airdrop.json and its /drops panel. Each test sets the gameDir property
 * before booting, so the config is written and read under that directory. A second boot within one
 * test re-reads the same file. Tests drive the host with console lines: "/drops" opens the panel
 * and "click 49" presses its new-drop button.
 */
package com.ixletec.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.entity.ModEntities;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 (start through fabric.mod.json) and job 2 (/drops). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
    /**
     * JUnit injects a fresh directory for each test method, so a test starts with no config file
     * unless it writes one first.
     */
    @TempDir Path dir;

    private Host start() {
        // This must be set before boot, since the loader resolves the config dir from this
        // property each time it is asked.
        System.setProperty("gameDir", dir.toString());
        return Host.boot();
    }

    private Path config() { return dir.resolve("config/ixletec-airdrop.json"); }

    @Test @Order(1)
    void firstStartWritesAnEmptyListAndTheNextReadsDropsBack() throws Exception {
        Host host = start();
        assertEquals(0, JsonParser.parseString(Files.readString(config())).getAsJsonObject().getAsJsonArray("drops").size());
        assertEquals(ModEntities.AIRDROP, class_7923.field_41177.method_17966(class_2960.method_60654("ixletec-airdrop:airdrop")).orElseThrow());
        ModEntities.AIRDROP.create(host.world);  // fails without default attributes

        host.line("/drops");
        // Slot 49 is the "[+] Nuevo Drop" button, so this click adds one drop to the saved list.
        host.line("click 49");
        String id = DropsConfig.getDrops().get(0).id;
        // The edit goes to the file on disk, not to DropsConfig, so the asserts below only pass if
        // the restart reads the file back.
        Files.writeString(config(), Files.readString(config()).replace("Nuevo Drop", "Leído"));
        // Booting again clears the event listeners and re-runs the mod's entrypoints, which
        // reloads the config.
        start();
        assertEquals(1, DropsConfig.size());
        // The generated id survives a save and a reload unchanged.
        assertEquals(id, DropsConfig.getDrops().get(0).id);
        assertEquals("§fLeído", DropsConfig.getDrops().get(0).name);
    }

    @Test
    void brokenConfigIsKept() throws Exception {
        Files.createDirectories(config().getParent());
        // Truncated JSON that cannot be parsed.
        Files.writeString(config(), "{ \"drops\": [ {");
        Host host = start();
        host.line("/drops");
        // Opening the panel alone leaves the unparsable file untouched.
        assertEquals("{ \"drops\": [ {", Files.readString(config()));
        host.line("click 49");
        // Once the click saves a drop, the original broken text is found in the .broken file
        // beside the config.
        assertEquals("{ \"drops\": [ {", Files.readString(dir.resolve("config/ixletec-airdrop.json.broken")));
    }

    @Test
    void missingFieldsAreFilledWhenRead() throws Exception {
        Files.createDirectories(config().getParent());
        // Mode, items and species are null, name is absent and guardianSize is 0; each must get a
        // default when read.
        Files.writeString(config(), "{\"drops\": [{\"id\": \"0123456789\", \"mode\": null, \"items\": null, \"guardianSpecies\": null, \"guardianSize\": 0}]}");
        Host host = start();
        DropDefinition def = DropsConfig.getById("0123456789").orElseThrow();
        assertEquals(DropDefinition.DropMode.MANUAL, def.mode);
        assertTrue(def.items.isEmpty());
        assertEquals("charizard", def.guardianSpecies);
        assertEquals(1.0f, def.guardianSize);
        assertEquals("Drop sin nombre", def.name);
        host.line("/drops");
        // The drop is listed at slot 10. Its 10-character id is cut to the first 8 characters plus
        // "...", so "0123456789" shows as "01234567...".
        assertTrue(host.player.screenText().contains("10: Drop sin nombre | ID: 01234567... | Modo:    Manual"));
    }

    @Test
    void dropsOpensThePanelForLevelFourOnly() {
        Host host = start();
        host.line("/drops");
        assertEquals("✦ IxleTec — Drops", host.player.screenTitle);
        assertTrue(host.player.screenText().contains("49: [+] Nuevo Drop"));

        // Op level 3 is one short of the level the panel needs.
        class_3222 guest = host.join("Guest", 3);
        host.line(guest, "/drops");
        // For a lower level the command is treated as unknown rather than refused, so no screen
        // opens.
        assertNull(guest.screen);
        assertEquals("Unknown or incomplete command: drops", HostTest.last(guest.chat));
    }
}
