/*
 * Drives the Cobblemon side of drops through the host. A guarded chest's first use calls a
 * guardian, which blocks claiming until it is killed or, when friendly, leaves on the claim; a
 * friendly Pokémon appears after a claim; cancelling a drop removes its guardian. The last group
 * calls CobblemonHook.spawnFriendlyPokemon directly and reads the spawned entity's properties, to
 * pin how level, scale, stat lists, nature and gender are turned into spawn properties.
 */
package com.ixletec.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.ixletec.airdrop.compat.CobblemonHook;
import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.manager.DropManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Jobs 12 and 13: the guardian and the friendly Pokémon, and the pokespawn command CobblemonHook builds. */
class CobblemonTest extends HostTest {

    /**
     * Lists every PokemonEntity in the host world in the world's entity order; the tests take
     * index 0 as the one just spawned.
     */
    private List<PokemonEntity> pokemon() {
        return host.world.entities().stream().filter(e -> e instanceof PokemonEntity).map(e -> (PokemonEntity) e).toList();
    }

    /**
     * Saves a drop with the guardian on and one fixed nature, IV list, EV list and size, so the
     * guardian's property map can be checked key by key. Species and level are left unset here, so
     * the charizard at level 50 asserted later is what unset fields give.
     */
    private DropDefinition guarded(boolean friendly) {
        DropDefinition def = newDrop("minecraft:diamond");
        def.guardianEnabled = true;
        def.guardianFriendly = friendly;
        def.guardianNature = "adamant";
        def.guardianIVs = "31,31,31,31,31,31";
        def.guardianEVs = "252,252,0,0,0,4";
        def.guardianSize = 1.2f;
        DropsConfig.updateDrop(def);
        return def;
    }

    @Test
    void aDefenderGuardsTheChestUntilItIsGone() {
        ActiveDrop drop = launch(guarded(false));
        land();
        run("use");
        assertEquals("⚔ Esperando que aparezca el Pokémon guardián...", last(op.actionBar));
        // Four ticks after the first use is the wait this test relies on for the guardian to be in
        // the world.
        run("tick 4");
        PokemonEntity guardian = pokemon().get(0);
        assertEquals("charizard", guardian.species);
        assertEquals(50, guardian.level);
        // Both lists are read in the order hp, attack, defence, special attack, special defence,
        // speed, so "252,252,0,0,0,4" gives hp_ev 252, attack_ev 252 and speed_ev 4. A size of 1.2
        // is sent as scale because it is not 1.
        assertEquals(Map.ofEntries(Map.entry("nature", "adamant"), Map.entry("hp_iv", "31"), Map.entry("attack_iv", "31"),
                Map.entry("defence_iv", "31"), Map.entry("special_attack_iv", "31"), Map.entry("special_defence_iv", "31"),
                Map.entry("speed_iv", "31"), Map.entry("hp_ev", "252"), Map.entry("attack_ev", "252"), Map.entry("defence_ev", "0"),
                Map.entry("special_attack_ev", "0"), Map.entry("special_defence_ev", "0"), Map.entry("speed_ev", "4"),
                Map.entry("scale", "1.2")), guardian.properties);
        assertEquals(Set.of("uncatchable", "alphas.non_wild"), guardian.getForcedAspects());
        // The guardian's UUID is kept on the active drop; that link is what lets a later use find
        // the guardian and refuse the claim while it lives.
        assertEquals(guardian.method_5667(), drop.guardianEntityId);
        // It stands within one block of the chest's x, at y 65, one above the height of 64 the
        // chest lands on in this world.
        assertTrue(Math.abs(guardian.method_23317()) <= 1 && guardian.method_23318() == 65);
        // Slot 50 of the main panel opens the active drops list, where a drop with a guardian
        // carries its own tag.
        run("/drops", "click 50");
        assertTrue(op.screenText().contains("| ✦ Con guardián |"));

        run("use");
        assertEquals("⚔ ¡Derrota al Pokémon guardián primero!", last(op.actionBar));
        assertTrue(op.inventory.stacks.isEmpty());
        // The kill line takes the first eight characters of the UUID, the part before its first
        // hyphen; once the guardian is dead, the same use claims and yields one stack.
        run("kill " + guardian.method_5667().toString().substring(0, 8), "use");
        assertTrue(op.chat.contains("✔ Reclamaste Caja!"));
        assertEquals(1, op.inventory.stacks.size());
    }

    /**
     * With a friendly guardian the claim goes through while it is alive, and the claim removes it
     * from the world.
     */
    @Test
    void aFriendlyGuardianLeavesWhenTheChestIsClaimed() {
        launch(guarded(true));
        land();
        run("tick 4", "use");
        assertTrue(op.chat.contains("✔ Reclamaste Caja!"));
        assertTrue(pokemon().isEmpty());
    }

    /**
     * The friendly Pokémon is absent after landing and appears only on the claim. Shiny is the
     * only property sent because the other fields keep their defaults, and, unlike the guardian,
     * no aspects are forced on it.
     */
    @Test
    void aFriendlyPokemonAppearsAfterTheClaim() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.friendlyEnabled = true;
        def.friendlyShiny = true;
        DropsConfig.updateDrop(def);
        launch(def);
        land();
        assertTrue(pokemon().isEmpty());
        run("use");
        assertEquals("✨ ¡Un Eevee amigable ha aparecido! ¡Captúralo!", last(op.chat));
        PokemonEntity eevee = pokemon().get(0);
        assertEquals("eevee", eevee.species);
        assertEquals(25, eevee.level);
        assertEquals(Map.of("shiny", "true"), eevee.properties);
        assertTrue(eevee.getForcedAspects().isEmpty());
    }

    /**
     * cancelDrop runs outside a tick, and the test ticks once before checking, so the guardian's
     * removal may happen on that tick.
     */
    @Test
    void cancellingADropRemovesItsGuardian() {
        ActiveDrop drop = launch(guarded(false));
        land();
        run("tick 4");
        assertFalse(pokemon().isEmpty());
        DropManager.cancelDrop(host.server, drop.activeId);
        run("tick");
        assertTrue(pokemon().isEmpty());
    }

    // ─── Rules of the pokespawn command ─────────────────────────────────

    private Map<String, String> spawned(DropDefinition def) {
        // Entities already in the world are passed through method_31472 first, so that index 0 of
        // pokemon() is the one spawned at 0, 64, 0. The level is then added to the copied
        // properties, so that a single map holds everything to compare.
        def.friendlyEnabled = true;
        host.world.entities().forEach(e -> e.method_31472());
        CobblemonHook.spawnFriendlyPokemon(host.world, def, 0, 64, 0);
        PokemonEntity p = pokemon().get(0);
        Map<String, String> props = new java.util.HashMap<>(p.properties);
        props.put("level", String.valueOf(p.level));
        return props;
    }

    /**
     * Level 150 is clamped to 100 and 0 to 1. A fresh definition sends nothing but the level, so
     * no scale is sent for the default size, and size 0.5 adds scale 0.5.
     */
    @Test
    void levelIsClampedAndScaleIsSentOnlyWhenNotOne() {
        DropDefinition def = new DropDefinition("Caja");
        def.friendlyLevel = 150;
        assertEquals(Map.of("level", "100"), spawned(def));
        def.friendlyLevel = 0;
        def.friendlySize = 0.5f;
        assertEquals(Map.of("level", "1", "scale", "0.5"), spawned(def));
    }

    /**
     * A stat list is used only with six numbers: "40,-5,31,0,1,2" gives hp_iv 31 and attack_iv 0
     * after clamping to 0..31. The five-value EV list sends no EVs at all, and the nature is
     * lowercased.
     */
    @Test
    void statListsNeedSixValuesAreClampedAndAMalformedOneIsLeftOut() {
        DropDefinition def = new DropDefinition("Caja");
        def.friendlyIVs = "40,-5,31,0,1,2";
        def.friendlyEVs = "300,0,0,0,0";
        def.friendlyNature = "Modest";
        Map<String, String> props = spawned(def);
        assertEquals("31", props.get("hp_iv"));
        assertEquals("0", props.get("attack_iv"));
        assertNull(props.get("hp_ev"));
        assertEquals("modest", props.get("nature"));

        // One non-numeric entry leaves out the whole IV list. A six-value EV list is clamped per
        // stat, so the 300 for hp is sent as 252.
        def.friendlyIVs = "31,x,31,31,31,31";
        def.friendlyEVs = "300,252,0,0,0,4";
        props = spawned(def);
        assertNull(props.get("hp_iv"));
        assertEquals("252", props.get("hp_ev"));
    }

    /**
     * "Female" is lowercased and sent, while "genderless" leaves the gender key out.
     */
    @Test
    void onlyMaleOrFemaleIsSentAsGender() {
        DropDefinition def = new DropDefinition("Caja");
        def.friendlyGender = "Female";
        assertEquals("female", spawned(def).get("gender"));
        def.friendlyGender = "genderless";
        assertNull(spawned(def).get("gender"));
    }
}
