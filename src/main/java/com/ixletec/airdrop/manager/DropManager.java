package com.ixletec.airdrop.manager;

import com.ixletec.airdrop.IxleTecDrop;
import com.ixletec.airdrop.compat.CobblemonHook;
import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.data.DropItem;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.entity.ModEntities;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Motor principal del mod.
 *
 * Responsabilidades:
 *  - Spawnear entidades de airdrop en el mundo
 *  - Rastrear drops activos y su expiración
 *  - Gestionar modos TIMED / SCHEDULED
 *  - Entregar items al reclamar
 *  - Controlar la interacción del jugador con el Pokémon guardián
 *  - Escuchar el aterrizaje del cofre y spawnear el guardián
 */
public final class DropManager {

    private DropManager() {}

    /** Drops activos por activeId */
    private static final Map<String, ActiveDrop> activeDrops = new ConcurrentHashMap<>();

    /** Contadores para modo TIMED */
    private static final Map<String, Integer> timedCounters = new ConcurrentHashMap<>();

    /**
     * Entidades pendientes de despawn tras ser reclamadas.
     * Clave: UUID string de la entidad → ticks restantes hasta despawn.
     */
    private static final Map<String, int[]> pendingDespawns = new ConcurrentHashMap<>();

    /**
     * Drops pendientes de buscar su guardián Cobblemon.
     * Clave: activeId → ticks restantes antes de buscar el UUID del guardián.
     */
    private static final Map<String, int[]> pendingGuardianSearch = new ConcurrentHashMap<>();

    private static MinecraftServer serverRef;

    // ──────────────────────────────────────────────────────────────────────────
    // REGISTRO
    // ──────────────────────────────────────────────────────────────────────────
    
    public static void register() {
        // onServerTick runs once at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(DropManager::onServerTick);
        IxleTecDrop.LOGGER.info("[IxleTec Airdrop] DropManager registrado.");
    }

    // ──────────────────────────────────────────────────────────────────────────
    // SPAWN DE DROP
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Spawna un drop en la posición del jugador especificado (o en la posición fija).
     * Genera la entidad que cae desde la altura configurada.
     */
    public static ActiveDrop spawnDrop(MinecraftServer server, String defId, class_3222 owner) {
        serverRef = server;
        Optional<DropDefinition> opt = DropsConfig.getById(defId);
        if (opt.isEmpty()) {
            IxleTecDrop.LOGGER.warn("[DropManager] Definición {} no encontrada.", defId);
            return null;
        }

        DropDefinition def = opt.get();
        double spawnX, spawnZ, groundY;
        String worldId;

        // useOwnerPos with a null owner falls back to the fixed coordinates. TIMED and SCHEDULED
        // spawns always pass null here.
        if (def.useOwnerPos && owner != null) {
            spawnX  = owner.method_23317();
            spawnZ  = owner.method_23321();
            groundY = owner.method_23318();
            worldId = owner.method_51469().method_27983().method_29177().toString();
        } else {
            spawnX  = def.fixedX;
            spawnZ  = def.fixedZ;
            groundY = def.fixedY;
            worldId = def.world;
        }

        class_3218 world = resolveWorld(server, worldId);
        if (world == null) {
            IxleTecDrop.LOGGER.error("[DropManager] Mundo '{}' no encontrado.", worldId);
            return null;
        }

        // Busca suelo seguro
        groundY = findSafeGroundY(world, (int) Math.floor(spawnX), (int) Math.floor(groundY), (int) Math.floor(spawnZ));
        // For example, groundY 64 with dropHeight 50 starts the fall at y = 114.
        double startY = groundY + def.dropHeight;

        // Crea el registro de drop
        ActiveDrop activeDrop = new ActiveDrop(def, spawnX, groundY, spawnZ, worldId);
        // The drop is registered before its entity is created so that onEntityLanded and
        // onPlayerInteract can look it up by activeId.
        activeDrops.put(activeDrop.activeId, activeDrop);

        // Spawnea la entidad falling
        final double fGroundY = groundY;
        // The entity is spawned through server.execute, so the broadcast below and the return may
        // happen before the entity exists. The final copy is needed because groundY is
        // reassigned and cannot be captured by the lambda.
        server.execute(() -> {
            AirdropEntity entity = new AirdropEntity(ModEntities.AIRDROP, world);
            entity.method_5808(spawnX, startY, spawnZ, 0, 0);
            entity.initFromDrop(activeDrop, def.visualStyle, startY, fGroundY);
            world.method_8649(entity);
            // El Pokémon guardián se spawnea cuando el cofre aterriza (ver onEntityLanded)

            IxleTecDrop.LOGGER.info("[DropManager] Drop '{}' spawneado en [{},{},{}]",
                    def.name, (int)spawnX, (int)fGroundY, (int)spawnZ);
        });

        // Broadcast
        if (def.broadcastOnDrop) {
            String msg = def.formatBroadcast(spawnX, groundY, spawnZ,
                    world.method_27983().method_29177().method_12832());
            server.method_3760().method_43514(class_2561.method_30163(msg), false);
        }

        // Returns null only when the definition or the world is missing. Otherwise the drop is
        // already registered even though its entity spawns later.
        return activeDrop;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // ATERRIZAJE DEL COFRE
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Llamado cuando el cofre termina de caer.
     * Spawnea el Pokémon guardián según la configuración.
     */
    public static void onEntityLanded(AirdropEntity entity) {
        String dropId = entity.getActiveDropId();
        if (dropId == null) {
            IxleTecDrop.LOGGER.warn("[DropManager] onEntityLanded: dropId es null");
            return;
        }
        
        ActiveDrop drop = activeDrops.get(dropId);
        if (drop == null) {
            IxleTecDrop.LOGGER.warn("[DropManager] onEntityLanded: drop no encontrado para id={}", dropId);
            return;
        }
        
        // The drop counts as landed even if its definition has since been removed from the config
        // and the method returns below.
        drop.isFalling = false;
        IxleTecDrop.LOGGER.info("[DropManager] Cofre aterrizado: dropId={}, definitionId={}", dropId, drop.definitionId);

        Optional<DropDefinition> defOpt = DropsConfig.getById(drop.definitionId);
        if (defOpt.isEmpty()) {
            IxleTecDrop.LOGGER.warn("[DropManager] Definición no encontrada para: {}", drop.definitionId);
            return;
        }
        DropDefinition def = defOpt.get();

        // SPAWNEAMOS GUARDIÁN (independientemente de si es defensor o friendly)
        // - Si guardianFriendly=true → no bloquea la reclamación y se elimina al reclamar
        // - Si guardianFriendly=false → es un defensor que protege el cofre

        if (!def.guardianEnabled) {
            IxleTecDrop.LOGGER.info("[DropManager] Guardián deshabilitado para drop: {}", def.name);
            return;
        }
        
        if (!CobblemonHook.isAvailable()) {
            IxleTecDrop.LOGGER.warn("[DropManager] Cobblemon no disponible, no se spawnea guardián");
            return;
        }

        // The guardian's UUID is not taken from spawnGuardian. Instead it is found by position
        // three ticks later in step 5 of onServerTick, so drop.guardianEntityId stays null until
        // that search succeeds.
        if (entity.method_37908() instanceof class_3218 sw) {
            IxleTecDrop.LOGGER.info("[DropManager] Spawneando guardián para drop: {} en [{}, {}, {}]",
                    def.name, drop.x, drop.y, drop.z);
            
            // Spawneamos la entidad Cobblemon viva
            CobblemonHook.spawnGuardian(sw, def, drop.x, drop.y, drop.z);
            
            // Programamos búsqueda del UUID en 3 ticks
            pendingGuardianSearch.put(drop.activeId, new int[]{3});
            IxleTecDrop.LOGGER.info("[DropManager] Guardián spawneado, buscando UUID en 3 ticks...");
        } else {
            IxleTecDrop.LOGGER.warn("[DropManager] World no es ServerWorld");
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // INTERACCIÓN DEL JUGADOR
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Llamado cuando el jugador hace clic derecho sobre el cofre.
     * Verifica si el Pokémon guardián sigue vivo antes de entregar.
     */
    public static void onPlayerInteract(class_3222 player, AirdropEntity entity) {
        String dropId = entity.getActiveDropId();
        if (dropId == null) {
            IxleTecDrop.LOGGER.debug("[DropManager] onPlayerInteract: dropId es null");
            return;
        }
        
        ActiveDrop drop = activeDrops.get(dropId);
        if (drop == null) {
            // A FIRST drop leaves activeDrops as soon as it is claimed; its chest stays until it
            // despawns.
            player.method_7353(class_2561.method_30163("§c✘ Este drop ya fue reclamado."), true);
            IxleTecDrop.LOGGER.debug("[DropManager] onPlayerInteract: drop no encontrado para id={}", dropId);
            return;
        }

        // Obtenemos la definición para acceder a guardianFriendly
        Optional<DropDefinition> defOpt = DropsConfig.getById(drop.definitionId);
        if (defOpt.isEmpty()) {
            IxleTecDrop.LOGGER.warn("[DropManager] onPlayerInteract: definición no encontrada para {}", drop.definitionId);
            return;
        }
        DropDefinition def = defOpt.get();

        IxleTecDrop.LOGGER.info(
                "[DropManager] Interacción con cofre: dropId={}, guardianEntityId={}, definición={}",
                dropId, drop.guardianEntityId, def.name);

        // Verificamos si el guardián está vivo (SOLO en modo defensor, no en modo friendly)
        // A drop whose delayed search found no guardian, or that never spawned one, has none to
        // defeat, so only a linked guardian or a pending search holds the claim back.
        if (def.guardianEnabled && !def.guardianFriendly
                && (drop.guardianEntityId != null || pendingGuardianSearch.containsKey(dropId))) {
            IxleTecDrop.LOGGER.info("[DropManager] Modo defensor: guardianEntityId={}", drop.guardianEntityId);
            
            // A null id here means the delayed search has not run yet.
            if (drop.guardianEntityId == null) {
                player.method_7353(class_2561.method_30163(
                        "§c⚔ Esperando que aparezca el Pokémon guardián..."), true);
                IxleTecDrop.LOGGER.warn("[DropManager] No hay guardianEntityId asignado aún para drop {}", dropId);
                return;
            }

            class_3218 sw = player.method_51469();
            boolean isAlive = CobblemonHook.isGuardianAlive(sw, drop.guardianEntityId);
            IxleTecDrop.LOGGER.info("[DropManager] Guardián defensor vivo: {}", isAlive);
            
            if (isAlive) {
                player.method_7353(class_2561.method_30163(
                        "§c⚔ ¡Derrota al Pokémon guardián primero!"), true);
                return;
            }
        }

        // Verificamos permisos de reclamación
        if (!drop.canClaim(player.method_5667())) {
            if (drop.isClosed()) {
                player.method_7353(class_2561.method_30163("§c✘ Este drop ya fue reclamado."), true);
            } else if (drop.claimedBy.contains(player.method_5667())) {
                player.method_7353(class_2561.method_30163("§c✘ Ya reclamaste este drop."), true);
            } else if (drop.isFalling) {
                player.method_7353(class_2561.method_30163("§e⚠ El drop todavía está aterrizando..."), true);
            }
            return;
        }

        // Verificamos radio de reclamación (si está configurado)
        if (def.claimRadius > 0) {
            // Comparing against claimRadius squared means this is a squared distance. For example,
            // radius 5 allows anything up to 25.
            double dist = player.method_5649(drop.x, drop.y, drop.z);
            if (dist > def.claimRadius * def.claimRadius) {
                player.method_7353(class_2561.method_30163("§c✘ Estás demasiado lejos del drop."), true);
                return;
            }
        }

        // Reclamación exitosa - entregamos los items
        deliverItems(player, drop);
        drop.markClaimed(player.method_5667());

        player.method_7353(class_2561.method_30163("§a✔ Reclamaste §6" + drop.name + "§a!"), false);

        // Inicia la animación de apertura en el cliente
        entity.startOpening();

        // Broadcast de reclamación
        String claimMessage =
                "§6§l✦ AIRDROP §e" + player.method_5477().getString() +
                        " §6reclama el cofre §e" + drop.name + "§6!";

        player.method_5682().method_3760().method_43514(
                class_2561.method_30163(claimMessage),
                false
        );

        // SPAWNEAMOS POKÉMON AMIGABLE DESPUÉS DE ABRIR EL COFRE (opcional, independiente)
        // El Pokémon amigable es un regalo adicional, NO el defensor
        // Solo se spawnea si friendlyEnabled=true

        if (def.friendlyEnabled && CobblemonHook.isAvailable()) {
            class_3218 sw = player.method_51469();

            IxleTecDrop.LOGGER.info("[DropManager] Spawneando Pokémon amigable DESPUÉS de abrir cofre");

            // friendlySpecies must be non-empty, because substring(0, 1) throws on an empty
            // string.
            CobblemonHook.spawnFriendlyPokemon(sw, def, drop.x, drop.y, drop.z);

            // Mensajito adicional sobre el amigable
            String speciesName = def.friendlySpecies.substring(0, 1).toUpperCase() +
                    def.friendlySpecies.substring(1);
            player.method_7353(class_2561.method_30163(
                    "§a✨ ¡Un " + speciesName + " amigable ha aparecido! ¡Captúralo!"), false);
        }

        // ELIMINAMOS EL GUARDIÁN FRIENDLY SI EXISTE
        if (def.guardianEnabled && def.guardianFriendly && drop.guardianEntityId != null) {
            class_3218 sw = player.method_51469();
            CobblemonHook.removeGuardian(sw, drop.guardianEntityId);
            drop.guardianEntityId = null;
            IxleTecDrop.LOGGER.info("[DropManager] Guardián friendly eliminado al reclamar cofre");
        }

        // markClaimed has already run, so this checks whether this claim closed the drop. Open
        // drops stay in activeDrops for further claimers. Closed drops leave the map at once, and
        // the chest entity despawns 30 ticks (1.5 s at 20 ticks per second) later.
        if (drop.isClosed()) {
            // Despawnea la entidad visual tras 30 ticks
            scheduleEntityDespawn(entity, 30);
            activeDrops.remove(drop.activeId);
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // COMANDOS / API PÚBLICA
    // ──────────────────────────────────────────────────────────────────────────

    public static boolean cancelDrop(MinecraftServer server, String activeDropId) {
        // Removing first makes a second cancel with the same id return false. It also keeps the
        // tick loop from expiring this drop later.
        ActiveDrop drop = activeDrops.remove(activeDropId);
        if (drop == null) return false;

        drop.cancelled = true;
        class_3218 world = resolveWorld(server, drop.world);
        if (world != null) {
            // Entity and guardian removal run on the server thread through server.execute.
            server.execute(() -> {
                if (drop.displayEntityId != null) {
                    class_1297 e = world.method_14190(drop.displayEntityId);
                    if (e instanceof AirdropEntity ae) ae.startDespawn();
                }
                if (drop.guardianEntityId != null) {
                    CobblemonHook.removeGuardian(world, drop.guardianEntityId);
                }
            });
        }
        return true;
    }

    public static Collection<ActiveDrop> getActiveDrops() {
        // This is a read-only but live view, so it reflects later spawns and removals.
        return Collections.unmodifiableCollection(activeDrops.values());
    }

    public static ActiveDrop getActiveDrop(String activeDropId) {
        return activeDrops.get(activeDropId);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // TICK PRINCIPAL
    // ──────────────────────────────────────────────────────────────────────────

    private static void onServerTick(MinecraftServer server) {
        serverRef = server;

        // 1. Expira drops
        List<String> expired = new ArrayList<>();
        // Expired ids are collected first and removed afterwards. The null check covers a drop
        // already taken out by cancelDrop or a claim.
        for (ActiveDrop drop : activeDrops.values()) {
            if (drop.isExpired()) expired.add(drop.activeId);
        }
        for (String id : expired) {
            ActiveDrop drop = activeDrops.remove(id);
            if (drop != null) expireDrop(server, drop);
        }

        // 2. Modo TIMED — spawn automático
        for (DropDefinition def : DropsConfig.getDrops()) {
            if (def.mode != DropDefinition.DropMode.TIMED) continue;
            if (def.intervalMinutes <= 0) continue;

            // 20 ticks per second. For example, intervalMinutes = 5 gives 5 * 60 * 20 = 6000
            // ticks.
            int ticksNeeded = def.intervalMinutes * 60 * 20;
            // Each definition has its own counter starting from 0, so the first automatic drop
            // comes one full interval after startup, not immediately.
            int current = timedCounters.getOrDefault(def.id, 0) + 1;
            if (current >= ticksNeeded) {
                timedCounters.put(def.id, 0);
                spawnDrop(server, def.id, null);
            } else {
                timedCounters.put(def.id, current);
            }
        }

        // 3. Modo SCHEDULED — chequeo de hora cada segundo
        if (server.method_3780() % 20 == 0) {
            // Runs once every 20 ticks (about once per second), so a scheduled minute is checked
            // about 60 times. The key in checkScheduledDrops prevents repeats.
            checkScheduledDrops(server);
        }

        // 4. Despawn diferido de entidades de cofre (countdown por UUID)
        if (!pendingDespawns.isEmpty()) {
            List<String> toRemove = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : pendingDespawns.entrySet()) {
                // Counts down every tick. A delay of 30 fires on the 30th tick after scheduling.
                entry.getValue()[0]--;
                if (entry.getValue()[0] <= 0) {
                    toRemove.add(entry.getKey());
                }
            }
            for (String entityUuidStr : toRemove) {
                pendingDespawns.remove(entityUuidStr);
                // Only the UUID string is stored, so every world is searched. A malformed string
                // throws IllegalArgumentException, which is ignored, and the entry is dropped.
                for (class_3218 sw : server.method_3738()) {
                    try {
                        class_1297 e = sw.method_14190(UUID.fromString(entityUuidStr));
                        if (e instanceof AirdropEntity ae) {
                            ae.startDespawn();
                            break;
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        }

        // 5. Busca UUID del guardián Cobblemon para drops pendientes
        if (!pendingGuardianSearch.isEmpty()) {
            List<String> searchDone = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : pendingGuardianSearch.entrySet()) {
                entry.getValue()[0]--;
                // A start value of 3 means the search runs on the third tick after the chest
                // lands.
                if (entry.getValue()[0] > 0) continue;

                String dropId = entry.getKey();
                searchDone.add(dropId);
                // The drop may have been claimed, cancelled or expired during the wait. Its entry
                // is still removed through searchDone.
                ActiveDrop drop = activeDrops.get(dropId);
                if (drop == null) {
                    IxleTecDrop.LOGGER.debug("[DropManager] pendingGuardianSearch: drop {} no encontrado", dropId);
                    continue;
                }

                class_3218 sw = resolveWorld(server, drop.world);
                if (sw == null) {
                    IxleTecDrop.LOGGER.warn("[DropManager] pendingGuardianSearch: mundo {} no resuelto", drop.world);
                    continue;
                }

                // Busca por proximidad de coordenadas
                UUID guardianUUID = CobblemonHook.findGuardianUUID(sw, drop.x, drop.y, drop.z);
                if (guardianUUID != null) {
                    drop.guardianEntityId = guardianUUID;
                    IxleTecDrop.LOGGER.info("[DropManager] Guardián vinculado al drop '{}': {}", 
                            drop.name, guardianUUID);
                } else {
                    IxleTecDrop.LOGGER.warn("[DropManager] No se encontró guardián para drop '{}' en [{}, {}, {}]", 
                            drop.name, drop.x, drop.y, drop.z);
                }
            }
            // Removal happens after the loop so the map is not modified while it is being
            // iterated.
            for (String id : searchDone) pendingGuardianSearch.remove(id);
        }

    }

    // ──────────────────────────────────────────────────────────────────────────
    // HELPERS PRIVADOS
    // ──────────────────────────────────────────────────────────────────────────

    private static void expireDrop(MinecraftServer server, ActiveDrop drop) {
        // The drop has already been taken out of activeDrops, so if the world does not resolve
        // nothing is cleaned up and nobody is notified.
        class_3218 world = resolveWorld(server, drop.world);
        if (world == null) return;

        server.execute(() -> {
            if (drop.displayEntityId != null) {
                class_1297 e = world.method_14190(drop.displayEntityId);
                if (e instanceof AirdropEntity ae) ae.startDespawn();
            }
            if (drop.guardianEntityId != null) {
                CobblemonHook.removeGuardian(world, drop.guardianEntityId);
            }
            world.method_18456().forEach(p -> {
                // Only players within 200 blocks are notified (a squared distance below 40000).
                if (p.method_5649(drop.x, drop.y, drop.z) < 200 * 200) {
                    p.method_7353(class_2561.method_30163(
                            "§7⌛ El drop §e" + drop.name + " §7ha expirado."), true);
                }
            });
        });

        IxleTecDrop.LOGGER.info("[DropManager] Drop '{}' expirado.", drop.activeId);
    }

    private static void checkScheduledDrops(MinecraftServer server) {
        LocalTime now = LocalTime.now();
        // Uses the server's wall-clock local time, not game time. scheduledTime must use the same
        // zero-padded HH:mm form, for example "08:05".
        String nowStr = String.format("%02d:%02d", now.getHour(), now.getMinute());

        for (DropDefinition def : DropsConfig.getDrops()) {
            if (def.mode != DropDefinition.DropMode.SCHEDULED) continue;
            if (!nowStr.equals(def.scheduledTime)) continue;

            // The key holds both the definition and the minute, so a definition spawns at most
            // once per matching minute. The "sched_" prefix keeps these keys apart from the TIMED
            // counters keyed by plain def.id.
            String key = "sched_" + def.id + "_" + nowStr;
            if (!timedCounters.containsKey(key)) {
                timedCounters.put(key, 1);
                spawnDrop(server, def.id, null);
            }
        }

        // Limpia claves de minutos antiguos
        String lastMinute = String.format("%02d:%02d",
                LocalTime.now().minusMinutes(1).getHour(),
                LocalTime.now().minusMinutes(1).getMinute());
        // Only keys for the previous minute are dropped. That is enough because a key for the
        // current minute must survive until that minute has passed.
        timedCounters.keySet().removeIf(k -> k.startsWith("sched_") && k.endsWith(lastMinute));
    }

    private static void deliverItems(class_3222 player, ActiveDrop drop) {
        Optional<DropDefinition> defOpt = DropsConfig.getById(drop.definitionId);
        if (defOpt.isEmpty()) return;
        DropDefinition def = defOpt.get();

        List<DropItem> guaranteed = new ArrayList<>();
        List<DropItem> pool = new ArrayList<>();
        for (DropItem di : def.items) {
            if (di.guaranteed) guaranteed.add(di);
            else pool.add(di);
        }

        for (DropItem di : guaranteed) giveItem(player, di);

        // maxItems of 0 or less means every pool item. Otherwise it is capped at the pool size,
        // for example pool 5 and maxItems 3 gives 3.
        int maxItems = def.maxItems <= 0 ? pool.size() : Math.min(def.maxItems, pool.size());
        List<DropItem> selected = weightedSelect(pool, maxItems);
        for (DropItem di : selected) giveItem(player, di);
    }

    private static void giveItem(class_3222 player, DropItem di) {
        try {
            Optional<class_1792> idOpt =
                    class_7923.field_41178.method_17966(class_2960.method_60654(di.itemId));
            if (idOpt.isEmpty()) {
                IxleTecDrop.LOGGER.warn("[DropManager] Item desconocido: {}", di.itemId);
                return;
            }
            player.method_31548().method_7398(
                    new class_1799(idOpt.get(), di.count));
        } catch (Exception e) {
            IxleTecDrop.LOGGER.error("[DropManager] Error entregando {}: {}", di.itemId, e.getMessage());
        }
    }

    private static List<DropItem> weightedSelect(List<DropItem> pool, int count) {
        // An empty pool or a count of 0 returns the shared immutable empty list.
        if (pool.isEmpty() || count == 0) return Collections.emptyList();

        List<DropItem> result = new ArrayList<>();
        List<DropItem> remaining = new ArrayList<>(pool);
        Random rng = new Random();

        for (int i = 0; i < count && !remaining.isEmpty(); i++) {
            // Weights are summed again each round because chosen items are removed, so each item
            // can be picked at most once. For example, with weights 1 and 3 the total is 4, and a
            // roll of 2.5 passes 1 and stops at cum 4 on the second item.
            double total = remaining.stream().mapToDouble(d -> d.weight).sum();
            double roll = rng.nextDouble() * total;
            double cum = 0;
            Iterator<DropItem> it = remaining.iterator();
            while (it.hasNext()) {
                DropItem di = it.next();
                cum += di.weight;
                if (roll <= cum) {
                    result.add(di);
                    it.remove();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Programa el despawn de una entidad de cofre después de un delay.
     * Usa el UUID de la entidad en lugar de la referencia directa.
     */
    private static void scheduleEntityDespawn(AirdropEntity entity, int delayTicks) {
        // The key is the UUID string, which onServerTick parses back to find the entity in any
        // world.
        if (entity.method_5667() != null) {
            pendingDespawns.put(entity.method_5667().toString(), new int[]{delayTicks});
        }
    }

    private static double findSafeGroundY(class_3218 world, int x, int startY, int z) {
        // Scans upward from startY at most 20 blocks, kept between the world's bottom + 1 and its
        // top - 2. It returns the first y where that block and the one above are both air and the
        // block below is not. For example, startY 64 checks 64 to 84. If no such y is found,
        // startY is returned unchanged.
        int y = Math.max(startY, world.method_31607() + 1);
        int maxY = Math.min(startY + 20, world.method_31600() - 2);
        for (; y <= maxY; y++) {
            class_2338 pos = new class_2338(x, y, z);
            class_2338 posAbove = new class_2338(x, y + 1, z);
            if (world.method_8320(pos).method_26215() && world.method_8320(posAbove).method_26215()) {
                if (!world.method_8320(new class_2338(x, y - 1, z)).method_26215()) return y;
            }
        }
        return startY;
    }

    /**
     * When no loaded world's id equals worldId, including when worldId is null,
     * server.method_30002() is returned instead.
     */
    private static class_3218 resolveWorld(MinecraftServer server, String worldId) {
        for (class_3218 w : server.method_3738()) {
            if (w.method_27983().method_29177().toString().equals(worldId)) return w;
        }
        return server.method_30002();
    }
}
