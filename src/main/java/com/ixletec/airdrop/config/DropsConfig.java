/*
 * Keeps the drop definitions in one static in-memory root object, read from and written to a
 * pretty-printed JSON file in the Fabric config directory. load must run first: it creates the
 * file when absent, otherwise replaces the data with the parsed file, and in every case fills
 * unset fields through applyDefaults. Each add, update, remove or clear changes the shared list
 * and then rewrites the whole file with save. Drops are matched by id with equals, and an entry
 * whose id is null never matches.
 */
package com.ixletec.airdrop.config;

import com.ixletec.airdrop.IxleTecDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.data.DropItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gestiona la configuración del mod desde /config/ixletec-airdrop.json.
 */
public final class DropsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "ixletec-airdrop.json";

    /**
     * Null until load or the first save resolves it.
     */
    private static Path configPath;
    /**
     * Replaced as a whole when a file parses, so a list obtained from the old object is not the
     * live one afterward.
     */
    private static ConfigData DATA = new ConfigData();

    private DropsConfig() {}

    // ─── Load / Save ─────────────────────────────────────────────────────

    public static void load() {
        configPath = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

        if (!Files.exists(configPath)) {
            IxleTecDrop.LOGGER.info("[IxleTec Airdrop] No se encontró config. Creando con defaults.");
            applyDefaults();
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
            // An empty file parses to null, in which case the data held before load is kept.
            if (loaded != null) DATA = loaded;
            applyDefaults();
            IxleTecDrop.LOGGER.info("[IxleTec Airdrop] Config cargada. {} drop(s) definidos.", DATA.drops.size());
        } catch (IOException | JsonParseException e) {
            // After a read or parse error nothing is saved and the in-memory data stays as it was.
            // The next save overwrites the file, so a copy of the broken file is kept beside it.
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Error al cargar config. Usando defaults.", e);
            try {
                // The copy overwrites any earlier .broken file, so only the most recent unreadable
                // version is kept.
                Files.copy(configPath, configPath.resolveSibling(FILE_NAME + ".broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copyError) {
                IxleTecDrop.LOGGER.error("[IxleTec Airdrop] No se pudo copiar la config dañada.", copyError);
            }
            applyDefaults();
        }
    }

    public static void save() {
        if (configPath == null) {
            // Lets save run before load by resolving the same path that load uses.
            configPath = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        }
        // newBufferedWriter with no options truncates an existing file, so every save writes the
        // full current list.
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(DATA, writer);
        } catch (IOException e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Error al guardar config.", e);
        }
    }

    // ─── CRUD de drops ────────────────────────────────────────────────────

    public static List<DropDefinition> getDrops() {
        // Returns an unmodifiable copy; changes have to go through the methods below so that they
        // reach the file.
        return List.copyOf(DATA.drops);
    }

    public static Optional<DropDefinition> getById(String id) {
        return DATA.drops.stream().filter(d -> d.id != null && d.id.equals(id)).findFirst();
    }

    public static boolean addDrop(DropDefinition def) {
        // A definition with a null id matches nothing here, so it is always added.
        boolean exists = DATA.drops.stream().anyMatch(d -> d.id != null && d.id.equals(def.id));
        if (exists) return false;
        DATA.drops.add(def);
        save();
        return true;
    }

    public static boolean updateDrop(DropDefinition updated) {
        for (int i = 0; i < DATA.drops.size(); i++) {
            // Replaces only the first entry with the same id and keeps its position; false means
            // nothing was saved.
            if (DATA.drops.get(i).id != null && DATA.drops.get(i).id.equals(updated.id)) {
                DATA.drops.set(i, updated);
                save();
                return true;
            }
        }
        return false;
    }

    public static boolean removeDrop(String id) {
        // Removes every entry with that id and writes the file only if at least one was removed.
        boolean removed = DATA.drops.removeIf(d -> d.id != null && d.id.equals(id));
        if (removed) save();
        return removed;
    }

    public static void clearAll() {
        // Saves even when the list was already empty.
        DATA.drops.clear();
        save();
    }

    public static int size() { return DATA.drops.size(); }

    // ─── Defaults ─────────────────────────────────────────────────────────

    private static void applyDefaults() {
        if (DATA == null) DATA = new ConfigData();
        // Fields that the JSON left out or set to null are filled here, so later code can read
        // them without null checks.
        if (DATA.drops == null) DATA.drops = new ArrayList<>();

        for (DropDefinition d : DATA.drops) {
            if (d.items == null) d.items = new ArrayList<>();
            if (d.mode == null) d.mode = DropDefinition.DropMode.MANUAL;
            if (d.claimMode == null) d.claimMode = DropDefinition.ClaimMode.FIRST;
            if (d.visualStyle == null) d.visualStyle = DropDefinition.VisualStyle.CHEST;
            if (d.world == null) d.world = "minecraft:overworld";
            if (d.name == null) d.name = "Drop sin nombre";
            if (d.broadcastMessage == null) d.broadcastMessage = "§6§l✦ AIRDROP §e{name} §6§l ha caído en §e{world}§6§l!";
            if (d.guardianSpecies == null) d.guardianSpecies = "charizard";
            // CobblemonHook skips blank strings through its isBlank checks, so these empty
            // defaults add nothing to the spawn command.
            if (d.guardianNature == null) d.guardianNature = "";
            if (d.guardianForm == null) d.guardianForm = "";
            if (d.guardianGender == null) d.guardianGender = "";
            if (d.guardianIVs == null) d.guardianIVs = "";
            if (d.guardianEVs == null) d.guardianEVs = "";
            if (d.friendlySpecies == null) d.friendlySpecies = "eevee";
            if (d.friendlyNature == null) d.friendlyNature = "";
            if (d.friendlyForm == null) d.friendlyForm = "";
            if (d.friendlyGender == null) d.friendlyGender = "";
            if (d.friendlyIVs == null) d.friendlyIVs = "";
            if (d.friendlyEVs == null) d.friendlyEVs = "";
            // A zero size is treated as unset and becomes 1.0f, which spawnPokemon then leaves out
            // of the command.
            if (d.guardianSize == 0) d.guardianSize = 1.0f;
            if (d.friendlySize == 0) d.friendlySize = 1.0f;
        }
    }

    // ─── Objeto raíz del JSON ─────────────────────────────────────────────

    private static class ConfigData {
        /**
         * Maps to the top-level "drops" array of the JSON file.
         */
        public List<DropDefinition> drops = new ArrayList<>();
    }

    private static DropDefinition buildExampleDrop() {
        // Sample definition with four items and both Pokémon kinds enabled.
        DropDefinition example = new DropDefinition("§6✦ Drop de Bienvenida");
        example.broadcastOnDrop = true;
        example.useOwnerPos = true;
        example.dropHeight = 30;
        example.expireAfterSeconds = 120;
        example.claimMode = DropDefinition.ClaimMode.FIRST;
        example.visualStyle = DropDefinition.VisualStyle.CHEST;
        example.mode = DropDefinition.DropMode.MANUAL;
        example.addItem(new DropItem("minecraft:diamond", 3, 1.0));
        example.addItem(new DropItem("minecraft:gold_ingot", 8, 2.0));
        example.addItem(new DropItem("minecraft:bread", 16, 3.0));
        example.addItem(new DropItem("minecraft:experience_bottle", 5).guaranteed());

        // Guardián hostil
        example.guardianEnabled = true;
        example.guardianSpecies = "charizard";
        example.guardianLevel = 50;
        example.guardianShiny = false;
        example.guardianNature = "adamant";
        example.guardianForm = "";
        example.guardianGender = "male";
        // Through CobblemonHook these give hp_iv=31 through speed_iv=31 and hp_ev=252,
        // attack_ev=252, speed_ev=4, and the 1.2f size adds scale=1.2.
        example.guardianIVs = "31,31,31,31,31,31";   // perfecto
        example.guardianEVs = "252,252,0,0,0,4";     // HP + ataque máximos
        example.guardianSize = 1.2f;                  // ligeramente más grande
        example.guardianFriendly = false;

        // Pokémon amigo
        example.friendlyEnabled = true;
        example.friendlySpecies = "eevee";
        example.friendlyLevel = 25;
        example.friendlyShiny = true;
        example.friendlyNature = "modest";
        example.friendlyForm = "";
        example.friendlyGender = "female";
        example.friendlyIVs = "31,31,31,31,31,31";
        // Becomes special_attack_ev=252 and speed_ev=252 in the command, and together with
        // friendlyShiny and 0.8f adds shiny=true and scale=0.8.
        example.friendlyEVs = "0,0,0,252,0,252";     // SpAtk + Spe
        example.friendlySize = 0.8f;                  // pequeño
        example.friendlyDespawnOnClaim = false;

        return example;
    }
}
