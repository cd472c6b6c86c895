/*
 * Spawns Cobblemon Pokémon for an airdrop by building a pokespawn console command from either the
 * guardian or the friendly fields of a DropDefinition, then running it at a slightly shifted spot
 * near the given point. If the first run throws, it retries once with a simpler command. For
 * guardians it then queues a delayed task that uses reflection to find the nearest PokemonEntity
 * and add the uncatchable and alphas.non_wild forced aspects. Callers can later look up that
 * entity's UUID near the same point, test whether it is still present, or remove it. Spawning and
 * the UUID search first check, through a cached class lookup, whether Cobblemon is loaded, and
 * return null when it is not.
 */
package com.ixletec.airdrop.compat;

import com.ixletec.airdrop.IxleTecDrop;
import com.ixletec.airdrop.data.DropDefinition;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_3218;

/**
 * Puente con Cobblemon por reflexión en tiempo de ejecución.
 *
 * Usa consola para spawnear Pokémon vía "pokespawn" y, en el caso de los
 * guardianes, aplica forcedAspects a la entidad unos ticks después.
 */
public final class CobblemonHook {

    private CobblemonHook() {}

    /**
     * Tri-state cache: null until isAvailable runs once, then the lookup result, so the class
     * search and its log line happen only on the first call.
     */
    private static Boolean cobblemonPresent = null;

    /** Retorna true si Cobblemon está en el classpath. */
    public static boolean isAvailable() {
        if (cobblemonPresent != null) return cobblemonPresent;
        try {
            Class.forName("com.cobblemon.mod.common.Cobblemon");
            cobblemonPresent = true;
            IxleTecDrop.LOGGER.info("[IxleTec Airdrop] Cobblemon detectado — integración activada.");
        } catch (ClassNotFoundException e) {
            cobblemonPresent = false;
            IxleTecDrop.LOGGER.warn("[IxleTec Airdrop] Cobblemon NO detectado — guardianes desactivados.");
        }
        return cobblemonPresent;
    }

    // ─── Spawn ────────────────────────────────────────────────────────────

    public static String spawnGuardian(class_3218 world, DropDefinition def, double x, double y, double z) {
        // Uses the guardian group of fields in def; the returned command string, or null, comes
        // straight from spawnPokemon.
        return spawnPokemon(world, def, x, y, z, true);
    }

    public static String spawnFriendlyPokemon(class_3218 world, DropDefinition def, double x, double y, double z) {
        return spawnPokemon(world, def, x, y, z, false);
    }

    // ─── Método principal de spawn ────────────────────────────────────────

    private static String spawnPokemon(class_3218 world, DropDefinition def,
                                       double x, double y, double z, boolean isGuardian) {
        if (!isAvailable()) return null;

        // Every setting comes from either the guardian or the friendly group of def's fields, so
        // both spawn kinds share one command builder.
        boolean enabled = isGuardian ? def.guardianEnabled : def.friendlyEnabled;
        String species = isGuardian ? def.guardianSpecies : def.friendlySpecies;
        int level = isGuardian ? def.guardianLevel : def.friendlyLevel;
        boolean shiny = isGuardian ? def.guardianShiny : def.friendlyShiny;
        String nature = isGuardian ? def.guardianNature : def.friendlyNature;
        String form = isGuardian ? def.guardianForm : def.friendlyForm;
        String gender = isGuardian ? def.guardianGender : def.friendlyGender;
        String ivs = isGuardian ? def.guardianIVs : def.friendlyIVs;
        String evs = isGuardian ? def.guardianEVs : def.friendlyEVs;
        float size = isGuardian ? def.guardianSize : def.friendlySize;

        // A disabled kind returns null before anything is built, the same result as a missing
        // Cobblemon or an empty species.
        if (!enabled) return null;

        species = species.trim().toLowerCase();
        if (species.isEmpty()) {
            IxleTecDrop.LOGGER.warn("[IxleTec Airdrop] Especie vacía, no se spawnea Pokémon");
            return null;
        }

        // Offset ligeramente para que no caigan todos en el mismo bloque
        Random random = new Random();
        // nextInt(3) - 1 is -1, 0 or 1, so each horizontal axis moves by at most one block; for
        // example x = 10.7 with offset -1 gives 9.7, later written as 9.
        double spawnX = x + (random.nextInt(3) - 1);
        double spawnZ = z + (random.nextInt(3) - 1);
        double spawnY = y + 1.5; // 1.5 bloques por encima de la posición dada

        // Construye el comando con todos los aspectos
        StringBuilder cmd = new StringBuilder();
        // The level is clamped into 1..100, so 0 becomes 1 and 150 becomes 100.
        cmd.append("level=").append(Math.max(1, Math.min(100, level)));
        if (shiny) cmd.append(" shiny=true");
        if (nature != null && !nature.isBlank()) cmd.append(" nature=").append(nature.trim().toLowerCase());
        if (form != null && !form.isBlank()) cmd.append(" form=").append(form.trim().toLowerCase());
        if (gender != null && !gender.isBlank()) {
            String g = gender.trim().toLowerCase();
            // Only male or female is written; any other non-blank gender is dropped without a
            // warning.
            if (g.equals("male") || g.equals("female")) cmd.append(" gender=").append(g);
        }
        // A malformed IV or EV string makes its builder return null, and the spawn still goes
        // ahead without those arguments.
        if (ivs != null && !ivs.isBlank()) {
            String ivsArg = buildIVsArg(ivs);
            if (ivsArg != null) cmd.append(" ").append(ivsArg);
        }
        if (evs != null && !evs.isBlank()) {
            String evsArg = buildEVsArg(evs);
            if (evsArg != null) cmd.append(" ").append(evsArg);
        }
        // Only a size other than exactly 1.0f adds a scale argument; 1.2f becomes " scale=1.2".
        if (size != 1.0f) cmd.append(" scale=").append(size);

        // The casts to int truncate toward zero, so 9.7 becomes 9 and -0.5 becomes 0; the
        // arguments follow the species, as in "pokespawn charizard level=50 shiny=true".
        String command = String.format(
                "execute positioned %s %s %s run pokespawn %s %s",
                (int) spawnX, (int) spawnY, (int) spawnZ, species, cmd
        );

        IxleTecDrop.LOGGER.info("[IxleTec Airdrop] Ejecutando: {}", command);

        // Any exception from running the full command leads to one retry that keeps only species
        // and level and drops every other argument.
        try {
            world.method_8503().method_3734().method_44252(
                    world.method_8503().method_3739().method_9206(4), command
            );

            // Si es guardián, esperar a que la entidad esté en el mundo y aplicar uncatchable
            if (isGuardian) {
                // The aspects are applied after three re-posts, not at once, because the nearby
                // search can only find the entity after it has been added to the world.
                scheduleTask(world, 3, () -> applyGuardianAspects(world, spawnX, spawnY, spawnZ));
            }

        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Error ejecutando comando: {}", e.getMessage(), e);
            // Fallback simple
            try {
                String simple = String.format("execute positioned %s %s %s run pokespawn %s level=%s",
                        (int) spawnX, (int) spawnY, (int) spawnZ, species, Math.max(1, Math.min(100, level)));
                world.method_8503().method_3734().method_44252(
                        world.method_8503().method_3739().method_9206(4), simple
                );
                if (isGuardian) {
                    scheduleTask(world, 3, () -> applyGuardianAspects(world, spawnX, spawnY, spawnZ));
                }
            } catch (Exception fallbackEx) {
                IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Fallback también falló: {}", fallbackEx.getMessage());
                // Null is returned here only when both the full and the simple command have
                // thrown.
                return null;
            }
        }

        // After a successful fallback the returned string is still the full command, not the
        // simple one that actually ran.
        return command;
    }

    /**
     * Aplica los forcedAspects al guardián recién spawneado:
     *   - "uncatchable"
     *   - "alphas.non_wild"
     */
    private static void applyGuardianAspects(class_3218 world, double x, double y, double z) {
        try {
            // The entity class is loaded by name so this code needs no compile-time reference to
            // Cobblemon.
            Class<?> pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");

            // Searches a box 8 wide and deep that reaches 1 block below and 5 above the point,
            // wider than the box findGuardianUUID uses, with a filter that accepts every
            // PokemonEntity.
            class_238 box = new class_238(x - 4, y - 1, z - 4, x + 4, y + 5, z + 4);
            List<? extends class_1297> candidates = world.method_8390(
                    pokemonEntityClass.asSubclass(class_1297.class),
                    box, entity -> true
            );

            if (candidates.isEmpty()) {
                IxleTecDrop.LOGGER.warn("[IxleTec Airdrop] applyGuardianAspects: ningún PokemonEntity encontrado en [{}, {}, {}]",
                        x, y, z);
                return;
            }

            // Elige la entidad más cercana al punto de spawn
            class_1297 closest = null;
            double minDist = Double.MAX_VALUE;
            // Keeps the candidate with the smallest method_5649 value for the point 1.5 above the
            // given y; strict less-than keeps the first of any ties.
            for (class_1297 e : candidates) {
                double d = e.method_5649(x, y + 1.5, z);
                if (d < minDist) { minDist = d; closest = e; }
            }
            if (closest == null) return;

            Method getForcedAspects = pokemonEntityClass.getMethod("getForcedAspects");
            @SuppressWarnings("unchecked")
            Set<String> current = (Set<String>) getForcedAspects.invoke(closest);
            // The current set is copied into a new HashSet before adding, and only the copy is
            // passed to setForcedAspects; adding an aspect already present has no effect.
            Set<String> updated = new HashSet<>(current);
            updated.add("uncatchable");
            updated.add("alphas.non_wild");

            // getMethod only finds public methods; if either name is absent, the
            // NoSuchMethodException branch logs it and the entity keeps its old aspects.
            Method setForcedAspects = pokemonEntityClass.getMethod("setForcedAspects", Set.class);
            setForcedAspects.invoke(closest, updated);

            IxleTecDrop.LOGGER.info("[IxleTec Airdrop] Guardián listo [uncatchable + alphas.non_wild] → UUID: {}",
                    closest.method_5667());

        } catch (NoSuchMethodException nsme) {
            // Versión de Cobblemon con otros nombres de métodos
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] getForcedAspects/setForcedAspects no encontrado — verifica que la versión de Cobblemon sea compatible: {}", nsme.getMessage());
        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] applyGuardianAspects error: {}", e.getMessage(), e);
        }
    }

    /**
     * Re-posts itself to the executor from method_8503() once per remaining step and runs the task
     * on the last posting; with 3 the task runs on the fourth execute call, and 0 or less runs it
     * on the first.
     */
    private static void scheduleTask(class_3218 world, int delayTicks, Runnable task) {
        if (delayTicks <= 0) {
            world.method_8503().execute(task);
        } else {
            world.method_8503().execute(() -> scheduleTask(world, delayTicks - 1, task));
        }
    }

    // ─── Búsqueda simple por UUID ────────────────────────────────────────

    /**
     * Busca un PokemonEntity cerca de las coordenadas dadas y retorna su UUID.
     */
    public static UUID findGuardianUUID(class_3218 world, double x, double y, double z) {
        // Returns null when Cobblemon is absent, when the box holds no PokemonEntity, or on any
        // exception.
        if (!isAvailable()) return null;

        try {
            Class<?> pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            // The box spans 3 blocks to each side and from y up to y + 5, and distance is measured
            // to y + 1.5, so it lines up with a spawn only when given the same point that was
            // passed to spawnPokemon.
            class_238 box = new class_238(x - 3, y, z - 3, x + 3, y + 5, z + 3);

            List<? extends class_1297> candidates = world.method_8390(
                    pokemonEntityClass.asSubclass(class_1297.class),
                    box, entity -> true
            );

            if (candidates.isEmpty()) return null;

            class_1297 closest = null;
            double minDist = Double.MAX_VALUE;
            for (class_1297 e : candidates) {
                double d = e.method_5649(x, y + 1.5, z);
                if (d < minDist) { minDist = d; closest = e; }
            }
            return closest != null ? closest.method_5667() : null;

        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] findGuardianUUID error: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Elimina el guardián del mundo por su UUID.
     */
    public static void removeGuardian(class_3218 world, UUID guardianUUID) {
        if (guardianUUID == null) return;
        try {
            // Looks up the UUID only in this world through method_14190; a missing entity is
            // ignored, and method_31472 is called on a found one.
            class_1297 e = world.method_14190(guardianUUID);
            if (e != null) {
                e.method_31472();
            }
        } catch (Exception ex) {
            // Failures are logged only at debug level and are not passed on to the caller.
            IxleTecDrop.LOGGER.debug("[IxleTec Airdrop] removeGuardian error: {}", ex.getMessage());
        }
    }

    /**
     * Retorna true si el guardián (por UUID) aún existe y no ha sido eliminado del mundo.
     */
    public static boolean isGuardianAlive(class_3218 world, UUID guardianUUID) {
        if (guardianUUID == null) return false;
        try {
            class_1297 e = world.method_14190(guardianUUID);
            // False for a null UUID, an entity that cannot be found, one for which method_31481
            // returns true, or any exception.
            return e != null && !e.method_31481();
        } catch (Exception ex) {
            return false;
        }
    }

    // ─── Helpers ─────────────────────────────────────────────────────────

    private static String buildIVsArg(String csv) {
        try {
            // The string must split into exactly six comma parts in hp, attack, defence, special
            // attack, special defence, speed order; "31,31,31,31,31,31" gives hp_iv=31 through
            // speed_iv=31.
            String[] p = csv.split(",");
            if (p.length != 6) {
                IxleTecDrop.LOGGER.warn("[IxleTec Airdrop] IVs necesita 6 valores (hp,atk,def,spatk,spdef,spe): '{}'", csv);
                return null;
            }
            // Each part is trimmed, parsed and clamped to 0..31, so "40" becomes 31 and "-5"
            // becomes 0; a non-number throws inside clampStat and the catch returns null.
            return "hp_iv="              + clampStat(p[0], 0, 31)
                    + " attack_iv="          + clampStat(p[1], 0, 31)
                    + " defence_iv="         + clampStat(p[2], 0, 31)
                    + " special_attack_iv="  + clampStat(p[3], 0, 31)
                    + " special_defence_iv=" + clampStat(p[4], 0, 31)
                    + " speed_iv="           + clampStat(p[5], 0, 31);
        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Error parseando IVs '{}': {}", csv, e.getMessage());
            return null;
        }
    }

    private static String buildEVsArg(String csv) {
        try {
            // split drops trailing empty parts, so "0,0,0,0,0,0," still counts six, while an empty
            // middle part passes the count and then fails to parse.
            String[] p = csv.split(",");
            if (p.length != 6) {
                IxleTecDrop.LOGGER.warn("[IxleTec Airdrop] EVs necesita 6 valores (hp,atk,def,spatk,spdef,spe): '{}'", csv);
                return null;
            }
            // Each EV is clamped on its own to 0..252, with no limit on the total;
            // "252,252,0,0,0,4" yields hp_ev=252, attack_ev=252 and speed_ev=4.
            return "hp_ev="              + clampStat(p[0], 0, 252)
                    + " attack_ev="          + clampStat(p[1], 0, 252)
                    + " defence_ev="         + clampStat(p[2], 0, 252)
                    + " special_attack_ev="  + clampStat(p[3], 0, 252)
                    + " special_defence_ev=" + clampStat(p[4], 0, 252)
                    + " speed_ev="           + clampStat(p[5], 0, 252);
        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[IxleTec Airdrop] Error parseando EVs '{}': {}", csv, e.getMessage());
            return null;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on blank or non-numeric text, and both
     * builders catch it.
     */
    private static int clampStat(String s, int min, int max) {
        return Math.max(min, Math.min(max, Integer.parseInt(s.trim())));
    }
}
