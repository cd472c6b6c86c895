/*
 * Drives the /drops panel as the operator with slot clicks and chat answers, checking the screen
 * text and the config file on disk after each step. It covers paging the main list, the editor's
 * cycles and toggles, prompt validation, the loot pool taken from the held stack, the guardian and
 * friendly Pokémon pages, and the active drops list with single and bulk cancel.
 */
package com.ixletec.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.gui.DropsScreenHandler;
import com.ixletec.airdrop.manager.DropManager;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 8 and 14: the panel, its editor, its chat prompts, the loot pool and the active drops. */
class PanelTest extends HostTest {

    /**
     * Gives the op's open screen as text, one slot per entry in the form "slot: name | lore…",
     * which the contains checks match against.
     */
    private String screen() { return op.screenText(); }

    @Test
    void mainListHasTwoPagesAndMapsSlotsOnPageTwo() {
        // 29 saved drops plus the one slot 49 creates make 30. Page one holds 28 of them, so page
        // two shows D28 in slot 10 and the new drop in slot 11.
        for (int i = 0; i < 29; i++) DropsConfig.addDrop(new DropDefinition("D" + i));
        run("/drops", "click 49");
        assertEquals("✔ Drop creado.", last(op.chat));
        assertTrue(op.screenTitle.endsWith("Nuevo Drop"));
        // Slot 49 in the editor goes back to the main list, which starts on page one with no
        // previous-page button in slot 45.
        run("click 49");
        assertTrue(screen().contains("10: D0 | ID:"));
        assertTrue(screen().contains("53: Página siguiente ▶ | Página 2/2"));
        assertFalse(screen().contains("45: "));

        run("click 53", "click 53");  // the second one is clamped to the last page
        assertTrue(screen().contains("10: D28 | ID:"));
        assertTrue(screen().contains("11: Nuevo Drop | ID:"));
        assertTrue(screen().contains("45: ◀ Página anterior"));
        run("click 12");  // filler past the last definition
        assertNull(op.screen);
        // Reopening /drops returns to page two, so the page is remembered per player between
        // openings.
        run("/drops", "click 11");
        assertTrue(op.screenTitle.endsWith("Nuevo Drop"));
        // From the editor, slot 49 returns to the list, slot 45 goes back a page, and slot 8 there
        // opens the active drops screen; slot 48 then returns to the main list and slot 47 closes
        // it.
        run("click 49", "click 45", "click 8");
        assertEquals("✦ Drops Activos", op.screenTitle);
        run("click 48", "click 47");
        assertNull(op.screen);
    }

    @Test
    void editorCyclesTogglesAndSavesEachChange() throws Exception {
        // In MANUAL mode slot 12, which sets the interval or the time, is refused until the mode
        // is changed.
        run("/drops", "click 49", "click 12");
        assertEquals("Cambia primero el modo.", last(op.chat));
        // Every click is written to disk at once, as saved() reads the file. Slot 11 cycles
        // MANUAL, TIMED, SCHEDULED; slot 14 cycles CHEST, BARREL, ENDER_CHEST; slot 19 switches
        // the claim mode to ALL; slot 22 turns the broadcast off.
        run("click 11");
        assertEquals("TIMED", saved().get("mode").getAsString());
        assertTrue(screen().contains("11: ⏱ Modo de lanzamiento | Automático — cada 60 min"));
        run("click 11");
        assertEquals("SCHEDULED", saved().get("mode").getAsString());
        run("click 11");
        assertEquals("MANUAL", saved().get("mode").getAsString());
        run("click 14");
        assertEquals("BARREL", saved().get("visualStyle").getAsString());
        run("click 14");
        assertEquals("ENDER_CHEST", saved().get("visualStyle").getAsString());
        run("click 14");
        assertEquals("CHEST", saved().get("visualStyle").getAsString());
        run("click 19");
        assertEquals("ALL", saved().get("claimMode").getAsString());
        assertTrue(screen().contains("19: ⚑ Modo de reclamo | Todos"));
        run("click 22");
        assertFalse(saved().get("broadcastOnDrop").getAsBoolean());
        // Two numbers are refused and the prompt stays open, so "100 70 -20" is taken next. That
        // answer turns owner position off and records the player's world, and clicking 13 again
        // turns owner position back on.
        run("click 13", "1 2");
        assertEquals("✘ Formato incorrecto. Ej: 100 64 200", last(op.chat));
        run("100 70 -20");
        assertFalse(saved().get("useOwnerPos").getAsBoolean());
        assertEquals(-20, saved().get("fixedZ").getAsDouble());
        assertEquals("minecraft:overworld", saved().get("world").getAsString());
        assertTrue(screen().contains("Coordenadas fijas — 100, 70, -20"));
        run("click 13");
        assertTrue(saved().get("useOwnerPos").getAsBoolean());

        // Deleting with slot 34 needs a right click: a left click leaves the drop in place, and
        // after a delete the main list opens.
        run("click 34");
        assertEquals(1, DropsConfig.size());
        run("click 34 right");
        assertEquals(0, DropsConfig.size());
        assertEquals("✦ IxleTec — Drops", op.screenTitle);
    }

    @Test
    void promptsCheckTheirValueKeepTheQuestionAndStayOutOfChat() throws Exception {
        class_3222 other = host.join("Otro", 0);
        run("/drops", "click 49", "click 11", "click 12", "abc");
        assertEquals("✘ Número inválido.", last(op.chat));
        // A non-number keeps the prompt open, while a number out of range is clamped instead of
        // refused, so an interval of 0 is saved as 1.
        run("0");
        assertEquals(1, saved().get("intervalMinutes").getAsInt());
        // The time must use a colon; "7:05" is saved zero-padded as "07:05".
        run("click 11", "click 12", "19.30");
        assertEquals("✘ Formato inválido. Usa HH:mm", last(op.chat));
        run("7:05");
        assertEquals("07:05", saved().get("scheduledTime").getAsString());
        // Radius -3 and expiry -5 are saved as 0, a drop height of 0 is raised to 1, maxItems -7
        // is stored as given, and the name is trimmed.
        run("click 20", "-3", "click 21", "-5", "click 23", "0", "click 24", "-7", "click 10", "  Caja Épica ");
        assertEquals(0, saved().get("claimRadius").getAsDouble());
        assertEquals(0, saved().get("expireAfterSeconds").getAsInt());
        assertEquals(1, saved().get("dropHeight").getAsInt());
        assertEquals(-7, saved().get("maxItems").getAsInt());
        assertEquals("Caja Épica", saved().get("name").getAsString());
        // A right click on slot 22 asks for the broadcast template, which is stored verbatim. No
        // answer given so far has reached the other player's chat.
        run("click 22 right", "{name} en {x} {y} {z} de {world}");
        assertEquals("{name} en {x} {y} {z} de {world}", saved().get("broadcastMessage").getAsString());
        assertTrue(other.chat.isEmpty());

        // CANCELAR ends the prompt, so the next line goes to chat as a normal message and the name
        // stays unchanged.
        run("click 10", "CANCELAR");
        assertEquals("✘ Input cancelado.", last(op.chat));
        run("hola");
        assertEquals("<Admin> hola", last(other.chat));
        assertEquals("Caja Épica", saved().get("name").getAsString());
    }

    @Test
    void lootPoolTakesTheHeldStack() throws Exception {
        // Slot 28 opens the item pool, and slot 8 there adds the held stack or refuses when the
        // hand is empty.
        run("/drops", "click 49", "click 28", "click 8");
        assertEquals("✘ No tienes nada en la mano.", last(op.chat));
        // A left click on slot 8 adds the held stack to the random pool, and a right click on slot
        // 49 adds it as guaranteed; both start at weight 1.0.
        run("hold minecraft:diamond 5", "click 8", "hold minecraft:bread 3", "click 49 right");
        assertTrue(screen().contains("9: minecraft:diamond | Cantidad: 5 | Peso:     1.0 | Pool aleatorio"));
        assertTrue(screen().contains("10: minecraft:bread | Cantidad: 3 | Peso:     1.0 | ✔ Guaranteed"));
        // Clicking an entry asks for its count: a non-number is refused and 99 is clamped to 64.
        run("click 10", "abc");
        assertEquals("✘ Número inválido (1-64).", last(op.chat));
        run("99");
        assertEquals(64, saved().getAsJsonArray("items").get(1).getAsJsonObject().get("count").getAsInt());

        // The entry is removed from the saved definition while its count prompt is still open.
        run("click 10");
        DropDefinition def = DropsConfig.getDrops().get(0);
        def.items.remove(1);
        DropsConfig.updateDrop(def);
        run("2");  // the entry is gone: nothing is written and the pool reopens
        assertEquals(1, saved().getAsJsonArray("items").size());
        assertTrue(op.screenTitle.startsWith("✦ Items"));

        // A right click on an entry removes it. After slot 8 adds one again, a right click on slot
        // 53 brings the pool from one entry back to none.
        run("click 9 right");
        assertEquals(0, saved().getAsJsonArray("items").size());
        run("click 8", "click 53");
        assertEquals(1, saved().getAsJsonArray("items").size());
        run("click 53 right");
        assertEquals(0, saved().getAsJsonArray("items").size());
        run("click 45");
        assertTrue(op.screenTitle.startsWith("✦ Editando Drop"));
    }

    @Test
    void guardianSettings() throws Exception {
        // On the guardian page, slot 10 switches the guardian on and 11 takes the species, saved
        // lowercased. Slot 12 refuses "abc" and clamps 150 to 100, 13 turns shiny on, 14 trims and
        // lowercases the nature, and 15 takes the form. Slot 16 cycles gender from "" to male, 19
        // refuses "31,31" and takes the six-value list, 20 clears the EVs with a blank, 21 clamps
        // size 25 to 10, and 22 makes the guardian friendly.
        run("/drops", "click 49", "click 29", "click 10", "click 11", "Mewtwo", "click 12", "abc", "150", "click 13",
                "click 14", "Adamant ", "click 15", "Alolan", "click 16", "click 19", "31,31", "31,31,31,31,31,31",
                "click 20", " ", "click 21", "25", "click 22");
        assertTrue(op.chat.contains("✘ Número inválido (1-100)."));
        assertTrue(saved().get("guardianEnabled").getAsBoolean());
        assertEquals("mewtwo", saved().get("guardianSpecies").getAsString());
        assertEquals(100, saved().get("guardianLevel").getAsInt());
        assertTrue(saved().get("guardianShiny").getAsBoolean());
        assertEquals("adamant", saved().get("guardianNature").getAsString());
        assertEquals("alolan", saved().get("guardianForm").getAsString());
        assertEquals("male", saved().get("guardianGender").getAsString());
        assertEquals("31,31,31,31,31,31", saved().get("guardianIVs").getAsString());
        assertEquals("", saved().get("guardianEVs").getAsString());
        assertEquals(10.0, saved().get("guardianSize").getAsDouble());
        assertTrue(saved().get("guardianFriendly").getAsBoolean());
        assertTrue(screen().contains("22: ⚔ Comportamiento | Amigable — desaparece al abrir el cofre"));
        // Two more clicks on slot 16 go from male through female back to "", so the cycle has
        // three steps.
        run("click 16", "click 16");
        assertEquals("", saved().get("guardianGender").getAsString());
        run("click 49");
        assertTrue(screen().contains("29: ✦ Pokémon Guardián | ACTIVADO — mewtwo Nv.100 ★ | Modo: Amigable"));
    }

    /**
     * The friendly page uses the same slots: level 0 is raised to 1, two gender clicks give
     * female, size 0.01 is raised to 0.1, and slot 22 turns despawn-on-claim off.
     */
    @Test
    void friendlySettings() throws Exception {
        run("/drops", "click 49", "click 30", "click 10", "click 11", "Lapras", "click 12", "0", "click 13", "click 16",
                "click 16", "click 19", "1,2,3,4,5,6", "click 20", "252,252,0,0,0,4", "click 21", "0.01", "click 22", "click 49");
        assertTrue(saved().get("friendlyEnabled").getAsBoolean());
        assertEquals("lapras", saved().get("friendlySpecies").getAsString());
        assertEquals(1, saved().get("friendlyLevel").getAsInt());
        assertTrue(saved().get("friendlyShiny").getAsBoolean());
        assertEquals("female", saved().get("friendlyGender").getAsString());
        assertEquals("1,2,3,4,5,6", saved().get("friendlyIVs").getAsString());
        assertEquals("252,252,0,0,0,4", saved().get("friendlyEVs").getAsString());
        assertEquals(0.1, saved().get("friendlySize").getAsDouble(), 1e-6);
        assertFalse(saved().get("friendlyDespawnOnClaim").getAsBoolean());
        assertTrue(screen().contains("30: ✦ Pokémon Amigable | ACTIVADO — lapras Nv.1 ★ | Aparece DESPUÉS de abrir el cofre | IVs: 1,2,3,4,5,6"));
    }

    /**
     * Two launches of one definition give two active drops. Slot 8 of the main list shows the
     * count and slot 50 opens the list, where clicking an entry cancels that drop alone, and its
     * chest enters despawn on the next tick.
     */
    @Test
    void activeDropsAreListedAndCancelled() {
        DropDefinition def = newDrop("minecraft:diamond");
        launch(def);
        launch(def);
        run("/drops");
        assertTrue(screen().contains("8: ⬤ 2 drop(s) activo(s)"));
        run("click 50");
        assertTrue(screen().contains("10: Caja | ID:"));
        assertTrue(screen().contains("| ▼ Cayendo... | Pos: 0, 64, 0 | Mundo: overworld | Reclamado: 0 jugador(es) | "));
        run("click 11");
        assertEquals("✔ Drop Caja cancelado.", last(op.chat));
        assertTrue(screen().contains("Drops Activos — 1 en el mundo"));
        run("tick");
        assertEquals(1, host.world.entities().stream().filter(e -> ((AirdropEntity) e).getState() == AirdropEntity.STATE_DESPAWN).count());
        run("click 50");
        // Cancelling all from slot 50 needs a right click, and a left click only shows the hint.
        // 41 ticks after cancelling all, no entity is left in the world.
        assertEquals("(Click derecho para confirmar.)", last(op.chat));
        assertEquals(1, DropManager.getActiveDrops().size());
        run("click 50 right");
        assertEquals("✔ Todos los drops activos cancelados.", last(op.chat));
        assertTrue(screen().contains("22: No hay drops activos."));
        run("tick 41");
        assertTrue(host.world.entities().isEmpty());
        run("click 48");
        assertEquals("✦ IxleTec — Drops", op.screenTitle);
        // Going back to the main list keeps the player's page entry; only quitting clears it.
        assertTrue(DropsScreenHandler.currentPage.containsKey(op.method_5667()));
    }
}
