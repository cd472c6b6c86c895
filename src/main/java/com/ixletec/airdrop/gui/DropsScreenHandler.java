/*
 * Builds chest-style menus for creating, editing, launching and cancelling airdrop definitions,
 * and routes each menu click and each follow-up chat reply back into DropsConfig and DropManager.
 * Every menu is a 54-slot class_1277 filled by one of the static open* methods and shown through
 * open(), which makes a new DropsScreenHandler tagged with a guiType string. method_7593 then
 * hands each accepted click to the handle* method for that tag. Three static maps keyed by player
 * UUID carry state between these steps: the drop being edited, the list page, and a pending chat
 * prompt. A handler that needs typed text stores a "prefix:dropId" context in awaitingInput, and
 * handleChatInput later parses the reply, passes the changed definition to DropsConfig.updateDrop
 * and reopens the matching menu.
 */
package com.ixletec.airdrop.gui;

import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.data.DropItem;
import com.ixletec.airdrop.manager.DropManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * GUIs de configuración de Drops para admins (op level 4).
 *
 * Árbol de GUIs:
 *
 *  [drops_main]     Lista de todos los drops + botón para crear uno nuevo.
 *                   Click en un drop → editar ese drop.
 *
 *  [drops_edit]     Editor completo de un drop por ID.
 *                   Permite: nombre, modo (manual/auto/scheduled), intervalo,
 *                   hora, posición (owner/fija), estilo visual, modo de reclamo,
 *                   radio, expiración, anuncio, altura de caída, máximo de items,
 *                   items del pool, guardián, amigable, lanzar ahora, eliminar.
 *
 *  [drops_items]    Lista de items del pool de un drop.
 *                   Click derecho en un item → eliminar del pool.
 *                   Click izquierdo en un item → editar cantidad.
 *                   Click en "Añadir item de la mano" → añade el item en mano.
 *
 *  [drops_active]   Lista de drops activos en el mundo.
 *                   Click en uno → cancelar y eliminar.
 *                   Botón "Cancelar todos".
 *
 *  [drops_guardian] Configuración del Pokémon guardián.
 *  [drops_friendly] Configuración del Pokémon amigable.
 *
 * Entrada de texto via chat:
 *   awaitingInput[uuid] = "ctx:dropId"
 */
public class DropsScreenHandler extends class_1707 {

    /**
     * Decides which handle* method a click goes to, and in method_7593 how many slots accept
     * clicks. It is one of the six tags passed to open(); an unknown tag makes handleClick do
     * nothing.
     */
    private final String guiType;

    // Contexto activo por jugador
    public static final Map<UUID, String>  editingDropId = new HashMap<>(); // uuid → dropId actual
    /**
     * Written only by openDropsMain, after it has clamped the requested page, and read back by
     * handleDropsMain and the one-argument openDropsMain. A click is therefore mapped with the
     * page that was actually drawn, not with the page that was asked for.
     */
    public static final Map<UUID, Integer> currentPage   = new HashMap<>(); // uuid → página actual
    /**
     * Holds one prompt per player, and a new prompt replaces any earlier one. handleChatInput
     * removes the entry before parsing and puts the same string back when the reply is rejected,
     * so the player keeps retrying until a reply is valid. The optional third part is used only by
     * item_count, where it carries the pool index.
     */
    public static final Map<UUID, String>  awaitingInput = new HashMap<>(); // "ctx:dropId[:itemIdx]"

    /**
     * The inventory passed in is the one an open* method has just filled; the constructor only
     * adds the guiType tag on top of the superclass setup.
     */
    public DropsScreenHandler(int syncId, class_1661 playerInv,
                              class_1277 inv, String guiType, int rows) {
        // rows picks one of three class_3917 constants: 6 and 4 each get their own, and any other
        // value falls back to field_17326. Every caller in this class passes 6.
        super(rows == 6 ? class_3917.field_17327 :
                rows == 4 ? class_3917.field_18666 : class_3917.field_17326,
                syncId, playerInv, inv, rows);
        this.guiType = guiType;
    }

    /**
     * Replaces the inherited click handling entirely, because super is never called. Clicks
     * outside the accepted slot range or of other action types are dropped, and an accepted click
     * ends here and is acted on later as a queued task.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only class_3222 instances are served, bound as sp for the queued task; negative slot
        // indices are discarded before any other check.
        if (!(player instanceof class_3222 sp)) return;
        if (slotIndex < 0) return;
        // Every tag this class uses maps to 54, matching its 54-slot inventories, so the 27
        // default is reached only by an unknown tag. Indices at or above the bound lie past the
        // end of the menu's own inventory and are ignored.
        int maxSlot = switch (guiType) {
            case "drops_main","drops_edit","drops_items","drops_active" -> 54;
            case "drops_guardian","drops_friendly" -> 54;
            default -> 27;
        };
        if (slotIndex >= maxSlot) return;
        // Only the class_1713 values field_7790 and field_7794 get through; every other action
        // type is ignored without any message to the player.
        if (actionType != class_1713.field_7790 && actionType != class_1713.field_7794) return;
        // method_7346 is called on sp before any handler runs, so each handler that wants a menu
        // on screen afterwards must reopen one. Prompt branches do not reopen anything; the menu
        // comes back only when handleChatInput accepts the reply.
        sp.method_7346();
        // The handling is queued as a task through execute on sp.method_5682() instead of running
        // inline, and slotIndex and button are captured so the handler acts on the click exactly
        // as it arrived.
        sp.method_5682().execute(() -> handleClick(sp, slotIndex, button));
    }

    /**
     * Dispatches on this instance's guiType only; the static handlers take every other piece of
     * context from the UUID maps, not from this handler.
     */
    private void handleClick(class_3222 sp, int slot, int button) {
        switch (guiType) {
            case "drops_main"     -> handleDropsMain(sp, slot);
            case "drops_edit"     -> handleDropsEdit(sp, slot, button);
            case "drops_items"    -> handleDropsItems(sp, slot, button);
            case "drops_active"   -> handleDropsActive(sp, slot, button);
            case "drops_guardian" -> handleDropsGuardian(sp, slot, button);
            case "drops_friendly" -> handleDropsFriendly(sp, slot, button);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Main list
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsMain(class_3222 sp) {
        // Reopens at the player's stored page, or at page 0 for a player with no entry yet.
        openDropsMain(sp, currentPage.getOrDefault(sp.method_5667(), 0));
    }

    /**
     * Draws the definition list, 28 per page, plus the active-drop counter and the navigation
     * buttons. Order matters: fill first, then border, then buttons and entries, because each
     * later item() call replaces whatever the slot held. Slots 4 and 8 sit on the top border row
     * and end up showing the header and the counter.
     */
    public static void openDropsMain(class_3222 sp, int page) {
        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8871, "§8 ");
        border(inv, class_1802.field_8157);

        // ── Cabecera ────────────────────────────────────────────────────────
        item(inv, 4, class_1802.field_8106,
                "§6§l✦ IxleTec — Drops §6§l✦",
                "§7Panel de configuración de Airdrops.",
                "§8Solo accesible para OP nivel 4.");

        // ── Drops activos (contador) ─────────────────────────────────────────
        int activeCount = DropManager.getActiveDrops().size();
        // Icon and name switch on whether DropManager reports any active drop: a count of 3 gives
        // '3 drop(s) activo(s)', while 0 gives the no-drops text. The same count is reused for the
        // button at slot 50.
        item(inv, 8,
                activeCount > 0 ? class_1802.field_8839 : class_1802.field_8197,
                activeCount > 0 ? "§a§l⬤ " + activeCount + " drop(s) activo(s)" :
                        "§c§l⬤ Sin drops activos",
                "§7► Click para ver drops en el mundo.");

        // ── Lista de definiciones ────────────────────────────────────────────
        List<DropDefinition> drops = DropsConfig.getDrops();
        // The same value 28 is written again in handleDropsMain; both must stay equal to
        // buildContentSlots().length, or clicks would map to the wrong definitions.
        final int PER_PAGE = 28;
        // There is always at least one page: 0 drops give 1 page, 28 give 1, 29 give 2 and 57 give
        // ceil(2.04) = 3.
        int totalPages = Math.max(1, (int) Math.ceil(drops.size() / (double) PER_PAGE));
        // Clamps the request into 0..totalPages-1. This keeps the next-page click (page+1) and a
        // previous-page click on page 0 in range; with 2 pages, a request for page 5 becomes page
        // 1.
        page = Math.max(0, Math.min(page, totalPages - 1));
        currentPage.put(sp.method_5667(), page);
        // With page 1 and 30 drops, startIdx is 28 and endIdx is min(56, 30) = 30, so indices 28
        // and 29 fill the first two content slots, 10 and 11.
        int startIdx = page * PER_PAGE;
        int endIdx   = Math.min(startIdx + PER_PAGE, drops.size());

        // The 28 content slots equal PER_PAGE, so on a full page the slotIdx bound and the endIdx
        // bound stop the loop at the same time.
        int[] contentSlots = buildContentSlots();
        int slotIdx = 0;
        for (int i = startIdx; i < endIdx && slotIdx < contentSlots.length; i++, slotIdx++) {
            DropDefinition def = drops.get(i);
            class_1792 icon = iconForStyle(def.visualStyle);
            // The switch expression has no default, so it must list every DropMode constant.
            // cycleMode and the edit screen's mode switches follow the same rule.
            String modeStr = switch (def.mode) {
                case MANUAL    -> "§7Manual";
                case TIMED     -> "§aCada §f" + def.intervalMinutes + " min";
                case SCHEDULED -> "§bProgramado §f" + def.scheduledTime;
            };
            String claimStr = def.claimMode == DropDefinition.ClaimMode.FIRST ?
                    "§cPrimero en llegar" : "§aTodos";
            String posStr = def.useOwnerPos ?
                    "§7Pos. del owner al lanzar" :
                    "§7Fija: §f" + (int)def.fixedX + ", " + (int)def.fixedY + ", " + (int)def.fixedZ;
            // Scale appears only when guardianSize differs from exactly 1f, so a size of 1.5 adds
            // ' Scale:1.5' and 1.0 adds nothing.
            String guardStr = def.guardianEnabled ?
                    "§d✦ Guardián: §f" + def.guardianSpecies + " §7Nv." + def.guardianLevel +
                            (def.guardianShiny ? " §e★Shiny" : "") +
                            (def.guardianSize != 1f ? " §bScale:" + def.guardianSize : "") :
                    "§8Sin guardián";

            // def.id.substring(0, 8) needs an id of at least eight characters, or it throws and
            // the menu is not opened. The edit and active screens shorten ids the same way.
            item(inv, contentSlots[slotIdx], icon,
                    def.name,
                    "§8ID: §7" + def.id.substring(0, 8) + "...",
                    "§7Modo:    " + modeStr,
                    "§7Posición: " + posStr,
                    "§7Reclamo:  " + claimStr,
                    "§7Items:    §f" + def.items.size() + " configurados",
                    guardStr,
                    "§8─────────────────",
                    "§e► Click izquierdo §7para editar.",
                    "§c► Click derecho §7para eliminar.");
        }

        // The placeholder is drawn only when there are no definitions at all, so slot 22 is always
        // an empty content slot at that point and no entry is covered.
        if (drops.isEmpty()) {
            item(inv, 22, class_1802.field_8077,
                    "§7No hay drops configurados.",
                    "§8Crea uno con el botón de abajo.");
        }

        // ── Navegación ───────────────────────────────────────────────────────
        if (page > 0)
            item(inv, 45, class_1802.field_8107, "§7◀ Página anterior", "§8Página "+page+"/"+totalPages);
        item(inv, 49, class_1802.field_8839, "§a§l[+] Nuevo Drop",
                "§7Crea un nuevo airdrop configurable.");
        item(inv, 50, class_1802.field_8857, "§e§l⬤ Drops Activos",
                "§7Ver los drops que están en el mundo ahora.",
                "§8Activos: §f" + activeCount);
        item(inv, 47, class_1802.field_8077, "§c§l✘ Cerrar", "§7Cierra el panel de drops.");
        // The next-page arrow appears only before the last page. Its lore shows page+2 because
        // page is zero-based while the label counts from one, so page 0 of 3 shows 'Página 2/3'.
        // The previous arrow shows page for the same reason.
        if (page < totalPages - 1)
            item(inv, 53, class_1802.field_8107, "§7Página siguiente ▶", "§8Página "+(page+2)+"/"+totalPages);

        open(sp, inv, "drops_main", 6, "§6§l✦ IxleTec — Drops");
    }

    /**
     * Maps a click back to a definition using the stored page, not a parameter, and re-reads
     * DropsConfig.getDrops(). The entry hit is therefore whatever sits at that index at click
     * time.
     */
    private static void handleDropsMain(class_3222 sp, int slot) {
        List<DropDefinition> drops = DropsConfig.getDrops();
        int page = currentPage.getOrDefault(sp.method_5667(), 0);
        int PER_PAGE = 28;
        int startIdx = page * PER_PAGE;

        // Click en una definición
        int[] content = buildContentSlots();
        // Content slots are checked before the button switch. They never overlap 8, 45, 49, 50 or
        // 53, which all lie in border rows or columns.
        for (int i = 0; i < content.length; i++) {
            if (slot == content[i]) {
                // Example: on page 1, slot 19 is content index 7, so defIdx = 28 + 7 = 35. If only
                // 30 drops exist, the next line ignores the click.
                int defIdx = startIdx + i;
                // An empty content slot returns without reopening anything, so after the
                // method_7346 call in method_7593 no menu is shown.
                if (defIdx >= drops.size()) return;
                openDropsEdit(sp, drops.get(defIdx).id);
                return;
            }
        }

        switch (slot) {
            // On page 0, slot 45 shows plain border, yet a click there still lands here and
            // reopens page 0. On the last page, slot 53 likewise reopens the same page, because
            // openDropsMain clamps page+1.
            case 45 -> openDropsMain(sp, Math.max(0, page-1));
            case 53 -> openDropsMain(sp, page+1);
            case 49 -> createNewDrop(sp);  // nuevo drop
            case 50 -> openDropsActive(sp);
            case 8  -> openDropsActive(sp);
            default -> {}
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Editor de drop
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsEdit(class_3222 sp, String dropId) {
        // The id is recorded before the lookup, so it stays recorded even when the definition no
        // longer exists. The handlers then find no definition and fall back to the main list.
        editingDropId.put(sp.method_5667(), dropId);
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8157, "§8 ");
        border(inv, class_1802.field_8761);

        // ── Cabecera ────────────────────────────────────────────────────────
        item(inv, 4, class_1802.field_8106,
                "§6§l✦ Editando: §r" + def.name,
                "§8ID: §7" + def.id.substring(0, 8) + "...",
                "§7Click en cada campo para modificarlo.");

        // ── Nombre ──────────────────────────────────────────────────────────
        item(inv, 10, class_1802.field_8448,
                "§e✎ Nombre del drop",
                "§f" + def.name,
                "§8─────────────────",
                "§7► Click para cambiar nombre.");

        // ── Modo de lanzamiento ──────────────────────────────────────────────
        String modeDesc = switch (def.mode) {
            case MANUAL    -> "§7§lManual §8— solo con botón";
            case TIMED     -> "§a§lAutomático §8— cada §f" + def.intervalMinutes + " min";
            case SCHEDULED -> "§b§lProgramado §8— a las §f" + def.scheduledTime;
        };
        class_1792 modeIcon = switch (def.mode) {
            case MANUAL    -> class_1802.field_8865;
            case TIMED     -> class_1802.field_8557;
            case SCHEDULED -> class_1802.field_8566;
        };
        item(inv, 11, modeIcon,
                "§b⏱ Modo de lanzamiento",
                modeDesc,
                "§8─────────────────",
                "§7► Click para ciclar modos.");

        // ── Intervalo/hora según modo ────────────────────────────────────────
        boolean showTimingEdit = def.mode != DropDefinition.DropMode.MANUAL;
        // Only the texts change with the mode here. Whether a click prompts for minutes, prompts
        // for a time or refuses is decided again in handleDropsEdit from the saved mode.
        item(inv, 12, class_1802.field_8619,
                showTimingEdit ? "§b⏰ Timing configurado" : "§7⏰ Timing (N/A en modo Manual)",
                def.mode == DropDefinition.DropMode.TIMED ?
                        "§7Cada §f" + def.intervalMinutes + " minutos" :
                        def.mode == DropDefinition.DropMode.SCHEDULED ?
                                "§7Hora: §f" + def.scheduledTime :
                                "§8No aplica en modo Manual.",
                "§8─────────────────",
                showTimingEdit ? "§7► Click para cambiar." : "§8Cambia el modo para editar.");

        // ── Posición ─────────────────────────────────────────────────────────
        String posDesc = def.useOwnerPos ?
                "§a§lPosición del owner §8al lanzar" :
                "§e§lCoordenadas fijas §8— " + (int)def.fixedX + ", " + (int)def.fixedY + ", " + (int)def.fixedZ;
        item(inv, 13, class_1802.field_8251,
                "§6📍 Posición del drop",
                posDesc,
                "§8─────────────────",
                "§7► Click: cicla §aOwner §7↔ §eFija");

        // ── Estilo visual ────────────────────────────────────────────────────
        class_1792 styleIcon = iconForStyle(def.visualStyle);
        String styleDesc = switch (def.visualStyle) {
            case CHEST       -> "§6Cofre dorado";
            case BARREL      -> "§7Barril militar";
            case ENDER_CHEST -> "§5Cofre Élite";
        };
        item(inv, 14, styleIcon, "§d✦ Estilo visual", styleDesc,
                "§8─────────────────",
                "§7► Click para ciclar estilos.");

        // ── Modo de reclamo ──────────────────────────────────────────────────
        boolean isFirst = def.claimMode == DropDefinition.ClaimMode.FIRST;
        item(inv, 19, isFirst ? class_1802.field_8397 : class_1802.field_8695,
                "§e⚑ Modo de reclamo",
                isFirst ? "§c§lPrimero en llegar §8— solo 1 jugador" : "§a§lTodos §8— cada jugador recibe su loot",
                "§8─────────────────",
                "§7► Click para cambiar.");

        // ── Radio de reclamo ─────────────────────────────────────────────────
        item(inv, 20, class_1802.field_8719,
                "§7↔ Radio de reclamo",
                def.claimRadius <= 0 ? "§aSin restricción" : "§fDentro de §e" + (int)def.claimRadius + " bloques",
                "§8─────────────────",
                "§7► Click para cambiar. §80 = sin límite.");

        // ── Expiración ───────────────────────────────────────────────────────
        String expDesc = def.expireAfterSeconds <= 0 ? "§aNunca expira" : "§fExpira en §e" + formatSeconds(def.expireAfterSeconds);
        // formatSeconds splits into minutes and seconds only, so an expiry of 3600 seconds shows
        // as '60m 0s'.
        item(inv, 21, class_1802.field_8557,
                "§c⌛ Tiempo de expiración",
                expDesc,
                "§8─────────────────",
                "§7► Click para cambiar. §80 = nunca.");

        // ── Broadcast ────────────────────────────────────────────────────────
        item(inv, 22, def.broadcastOnDrop ? class_1802.field_16315 : class_1802.field_8689,
                "§f📢 Anuncio al lanzar",
                def.broadcastOnDrop ? "§a§lACTIVADO" : "§c§lDESACTIVADO",
                "§8─────────────────",
                "§7► Click ON/OFF. §8Derecho = editar mensaje.");

        // ── Altura de caída ──────────────────────────────────────────────────
        item(inv, 23, class_1802.field_8153,
                "§b↓ Altura de caída",
                "§fEl cofre cae desde §e+" + def.dropHeight + " bloques",
                "§8─────────────────",
                "§7► Click para cambiar.");

        // ── Max items ────────────────────────────────────────────────────────
        item(inv, 24, class_1802.field_8239,
                "§7# Items del pool",
                def.maxItems <= 0 ? "§aTodos los items del pool" : "§fSolo §e" + def.maxItems + " §7items al azar",
                "§8─────────────────",
                "§7► Click para cambiar. §8-1 = todos.");

        // ── Items del pool ───────────────────────────────────────────────────
        item(inv, 28, class_1802.field_8106,
                "§d§l[+] Configurar Items",
                "§7Items actualmente: §f" + def.items.size(),
                def.items.isEmpty() ? "§c⚠ Aún no hay items." : itemSummary(def),
                "§8─────────────────",
                "§a► Click para editar el contenido.");

        // ── Pokémon Guardián ─────────────────────────────────────────────────
        String guardianStatus = def.guardianEnabled
                ? "§a§lACTIVADO §8— " + def.guardianSpecies + " Nv." + def.guardianLevel + (def.guardianShiny ? " §e★" : "")
                : "§c§lDESACTIVADO";
        // The mode line depends on both flags. With the guardian off, it is replaced by the
        // no-guardian note whatever guardianFriendly holds.
        item(inv, 29, def.guardianEnabled ? class_1802.field_8840 : class_1802.field_8803,
                "§d✦ Pokémon Guardián",
                guardianStatus,
                def.guardianEnabled
                        ? (def.guardianFriendly
                        ? "§7Modo: §aAmigable §8(desaparece al abrir)"
                        : "§7Modo: §cDefensor §8(bloquea hasta derrotarlo)")
                        : "§8No hay Pokémon guardando el cofre.",
                "§8─────────────────",
                "§7► Click para configurar.");

        // ── Pokémon Amigable ─────────────────────────────────────────────────
        String friendlyStatus = def.friendlyEnabled
                ? "§a§lACTIVADO §8— " + def.friendlySpecies + " Nv." + def.friendlyLevel + (def.friendlyShiny ? " §e★" : "")
                : "§c§lDESACTIVADO";
        // The IV and EV lines become null when the friendly entry is off or the string is blank.
        // item() drops null lore lines, so the lore gets shorter instead of showing empty rows.
        item(inv, 30, def.friendlyEnabled ? class_1802.field_8288 : class_1802.field_17534,
                "§b✦ Pokémon Amigable",
                friendlyStatus,
                def.friendlyEnabled
                        ? "§7Aparece DESPUÉS de abrir el cofre"
                        : "§8No hay recompensa Pokémon.",
                def.friendlyEnabled && !def.friendlyIVs.isBlank() ? "§7IVs: §f" + def.friendlyIVs : null,
                def.friendlyEnabled && !def.friendlyEVs.isBlank() ? "§7EVs: §f" + def.friendlyEVs : null,
                "§8─────────────────",
                "§7► Click para configurar.");

        // ── Lanzar ahora ─────────────────────────────────────────────────────
        boolean canLaunch = !def.items.isEmpty();
        // canLaunch only checks that the pool is non-empty. handleDropsEdit repeats the test on
        // click against a freshly loaded definition.
        item(inv, 31, canLaunch ? class_1802.field_8639 : class_1802.field_8077,
                canLaunch ? "§a§l▶ LANZAR DROP AHORA" : "§c§l▶ Sin items — no se puede lanzar",
                canLaunch ? "§7Spawnea el drop inmediatamente." : "§cAñade items primero.",
                "§8─────────────────",
                canLaunch ? "§a► Click para lanzar." : "§8No disponible.");

        // ── Eliminar ─────────────────────────────────────────────────────────
        item(inv, 34, class_1802.field_8626,
                "§c§l[✗] Eliminar este Drop",
                "§cElimina la definición permanentemente.",
                "§8─────────────────",
                "§c► Click derecho para confirmar.",
                "§8Click izquierdo = cancelar.");

        // ── Volver ───────────────────────────────────────────────────────────
        item(inv, 49, class_1802.field_8107, "§7« Volver a la lista", "§7Regresa al panel de drops.");

        open(sp, inv, "drops_edit", 6, "§6✦ Editando Drop — " + def.name);
    }

    /**
     * Every edit handler starts the same way: read the player's editingDropId, reload the
     * definition, and fall back to the main list when either is missing. Toggles and cycles save
     * through DropsConfig.updateDrop and redraw at once; fields that need a value only store an
     * awaitingInput context and send a chat prompt.
     */
    private static void handleDropsEdit(class_3222 sp, int slot, int button) {
        String dropId = editingDropId.get(sp.method_5667());
        if (dropId == null) { openDropsMain(sp); return; }
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        switch (slot) {
            case 10 -> {  // Nombre
                // The menu stays closed after this prompt. The name arrives through
                // handleChatInput, which stores the whole trimmed message as the new name.
                awaitingInput.put(sp.method_5667(), "drop_name:" + dropId);
                sp.method_7353(class_2561.method_30163("§7✎ Escribe el §enuevo nombre §7del drop:"), false);
            }
            case 11 -> {  // Modo → ciclar
                // Each click advances MANUAL → TIMED → SCHEDULED → MANUAL. intervalMinutes and
                // scheduledTime are left untouched by the cycle, so switching back shows the
                // earlier timing again.
                def.mode = cycleMode(def.mode);
                DropsConfig.updateDrop(def);
                openDropsEdit(sp, dropId);
            }
            case 12 -> {  // Intervalo o hora según modo
                // MANUAL has no timing to edit, so the click only reports that and redraws. TIMED
                // prompts for whole minutes and SCHEDULED prompts for an H:mm or HH:mm time.
                if (def.mode == DropDefinition.DropMode.MANUAL) {
                    sp.method_7353(class_2561.method_30163("§cCambia primero el modo."), false);
                    openDropsEdit(sp, dropId);
                } else if (def.mode == DropDefinition.DropMode.TIMED) {
                    awaitingInput.put(sp.method_5667(), "drop_interval:" + dropId);
                    sp.method_7353(class_2561.method_30163("§7Escribe el §eintervalo en minutos §7(ej: §f30§7):"), false);
                } else {
                    awaitingInput.put(sp.method_5667(), "drop_schedule:" + dropId);
                    sp.method_7353(class_2561.method_30163("§7Escribe la §ehora §7(§fHH:mm§7):"), false);
                }
            }
            case 13 -> {  // Posición
                // Switching to fixed coordinates saves useOwnerPos = false at once and only then
                // prompts, so until valid coordinates are typed the previous fixedX/Y/Z apply.
                // Switching back to the owner position keeps the stored coordinates.
                if (def.useOwnerPos) {
                    // Ciclar a posición fija → pedir coordenadas
                    def.useOwnerPos = false;
                    DropsConfig.updateDrop(def);
                    awaitingInput.put(sp.method_5667(), "drop_coords:" + dropId);
                    sp.method_7353(class_2561.method_30163("§7Escribe las §ecoordenadas §7(§fX Y Z§7):"), false);
                } else {
                    def.useOwnerPos = true;
                    DropsConfig.updateDrop(def);
                    sp.method_7353(class_2561.method_30163("§a✔ Modo cambiado a Posición del owner."), false);
                    openDropsEdit(sp, dropId);
                }
            }
            case 14 -> {  // Estilo visual → ciclar
                def.visualStyle = cycleStyle(def.visualStyle);
                DropsConfig.updateDrop(def);
                openDropsEdit(sp, dropId);
            }
            case 19 -> {  // Modo reclamo → toggle
                def.claimMode = (def.claimMode == DropDefinition.ClaimMode.FIRST)
                        ? DropDefinition.ClaimMode.ALL
                        : DropDefinition.ClaimMode.FIRST;
                DropsConfig.updateDrop(def);
                openDropsEdit(sp, dropId);
            }
            case 20 -> {  // Radio
                awaitingInput.put(sp.method_5667(), "drop_radius:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §eradio en bloques §7(§f0§7 = sin límite):"), false);
            }
            case 21 -> {  // Expiración
                awaitingInput.put(sp.method_5667(), "drop_expire:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §etiempo en segundos §7(§f0§7 = nunca):"), false);
            }
            case 22 -> {  // Broadcast toggle / derecho = editar mensaje
                // Only button 1 opens the broadcast-message prompt and every other button flips
                // broadcastOnDrop, so the message can be edited whether announcements are on or
                // off.
                if (button == 1) {
                    awaitingInput.put(sp.method_5667(), "drop_broadcast_msg:" + dropId);
                    sp.method_7353(class_2561.method_30163("§7Escribe el §emensaje de broadcast§7. Placeholders: §f{name} {x} {y} {z} {world}"), false);
                } else {
                    def.broadcastOnDrop = !def.broadcastOnDrop;
                    DropsConfig.updateDrop(def);
                    openDropsEdit(sp, dropId);
                }
            }
            case 23 -> {  // Altura de caída
                awaitingInput.put(sp.method_5667(), "drop_height:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe la §ealtura de caída §7en bloques (ej: §f30§7):"), false);
            }
            case 24 -> {  // Max items
                awaitingInput.put(sp.method_5667(), "drop_maxitems:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §emáximo de items §7(§f-1§7 = todos):"), false);
            }
            case 28 -> openDropsItems(sp, dropId);                    // items del pool
            case 29 -> openDropsGuardian(sp, dropId);                 // Pokémon Guardián
            case 30 -> openDropsFriendly(sp, dropId);                 // Pokémon Amigable
            case 31 -> {  // lanzar ahora
                if (def.items.isEmpty()) {
                    sp.method_7353(class_2561.method_30163("§c✘ Añade items al drop antes de lanzarlo."), false);
                    openDropsEdit(sp, dropId);
                } else {
                    // spawnDrop receives the drop id and sp. A null result is reported as a launch
                    // error, and the editor is redrawn in both cases.
                    ActiveDrop active = DropManager.spawnDrop(sp.method_5682(), dropId, sp);
                    if (active != null)
                        sp.method_7353(class_2561.method_30163("§a✔ Drop §6" + def.name + " §alanzado!"), false);
                    else
                        sp.method_7353(class_2561.method_30163("§c✘ Error al lanzar el drop."), false);
                    openDropsEdit(sp, dropId);
                }
            }
            case 34 -> {  // eliminar
                // Deletion needs button 1; any other button only repeats the hint and redraws.
                // After removal the player goes to the main list, whose stored page is clamped
                // again if it no longer exists.
                if (button == 1) {
                    DropsConfig.removeDrop(dropId);
                    sp.method_7353(class_2561.method_30163("§a✔ Drop §f" + def.name + " §aeliminado."), false);
                    openDropsMain(sp);
                } else {
                    sp.method_7353(class_2561.method_30163("§7(Click §cderecho §7para confirmar.)"), false);
                    openDropsEdit(sp, dropId);
                }
            }
            case 49 -> openDropsMain(sp);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Pokémon Guardián
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsGuardian(class_3222 sp, String dropId) {
        // Sets editingDropId exactly as openDropsEdit does, so handleDropsGuardian and later
        // prompts act on this drop. A missing definition is routed through openDropsEdit, which
        // also finds it missing and ends at the main list.
        editingDropId.put(sp.method_5667(), dropId);
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsEdit(sp, dropId); return; }
        DropDefinition def = opt.get();

        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8739, "§8 ");
        border(inv, class_1802.field_8119);

        item(inv, 4, class_1802.field_8840,
                "§d§l✦ Pokémon Guardián — " + def.name,
                "§7Configura el Pokémon que guarda el cofre.",
                "§8Requiere Cobblemon instalado en el servidor.");

        // ── Toggle activado ──────────────────────────────────────────────────
        item(inv, 10,
                def.guardianEnabled ? class_1802.field_8839 : class_1802.field_8197,
                "§f⚡ Guardián: " + (def.guardianEnabled ? "§a§lACTIVADO" : "§c§lDESACTIVADO"),
                "§8─────────────────",
                "§7► Click para activar/desactivar.");

        // ── Especie ──────────────────────────────────────────────────────────
        item(inv, 11, class_1802.field_8606,
                "§f⚙ Especie",
                "§fEspecie actual: §e" + (def.guardianSpecies.isBlank() ? "§7(ninguna)" : def.guardianSpecies),
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: charizard, mewtwo, pikachu");

        // ── Nivel ────────────────────────────────────────────────────────────
        item(inv, 12, class_1802.field_8287,
                "§f⚙ Nivel",
                "§fNivel actual: §e" + def.guardianLevel,
                "§8─────────────────",
                "§7► Click para cambiar (1-100).");

        // ── Shiny ────────────────────────────────────────────────────────────
        item(inv, 13,
                def.guardianShiny ? class_1802.field_8137 : class_1802.field_8054,
                "§f★ Shiny",
                def.guardianShiny ? "§e§l★ SHINY ACTIVADO" : "§7Normal (no shiny)",
                "§8─────────────────",
                "§7► Click para activar/desactivar.");

        // ── Naturaleza ───────────────────────────────────────────────────────
        String natDisplay = def.guardianNature.isBlank() ? "§7Aleatoria" : "§f" + def.guardianNature;
        item(inv, 14, class_1802.field_8330,
                "§f⚙ Naturaleza",
                "§fNaturaleza: " + natDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: adamant, modest, jolly, timid",
                "§8Vacío = aleatoria.");

        // ── Forma ────────────────────────────────────────────────────────────
        String formDisplay = def.guardianForm.isBlank() ? "§7Base (normal)" : "§f" + def.guardianForm;
        item(inv, 15, class_1802.field_27063,
                "§f⚙ Forma especial",
                "§fForma: " + formDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: alolan, galarian, hisuian, mega",
                "§8Vacío = forma base.");

        // ── Género ───────────────────────────────────────────────────────────
        String genderDisplay = switch (def.guardianGender.toLowerCase()) {
            case "male"   -> "§9♂ Macho";
            case "female" -> "§d♀ Hembra";
            default       -> "§7Aleatorio";
        };
        // The label lowercases the stored value, so 'Male' shows as male. Anything other than male
        // or female, including the empty string, shows as random.
        item(inv, 16, class_1802.field_8127,
                "§f⚙ Género",
                "§fGénero: " + genderDisplay,
                "§8─────────────────",
                "§7► Click para ciclar.",
                "§8[ Aleatorio → Macho → Hembra ]");

        // ── IVs ──────────────────────────────────────────────────────────────
        String ivsDisplay = def.guardianIVs.isBlank() ? "§7Aleatorios" : "§f" + def.guardianIVs + " §8(hp,atk,def,spa,spd,spe)";
        item(inv, 19, class_1802.field_8477,
                "§b⚙ IVs",
                "§fIVs: " + ivsDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Formato: §fhp,atk,def,spa,spd,spe",
                "§8Ej: §f31,31,31,31,31,31",
                "§8Vacío = aleatorios.");

        // ── EVs ──────────────────────────────────────────────────────────────
        String evsDisplay = def.guardianEVs.isBlank() ? "§7Todos en 0" : "§f" + def.guardianEVs + " §8(hp,atk,def,spa,spd,spe)";
        item(inv, 20, class_1802.field_8687,
                "§a⚙ EVs",
                "§fEVs: " + evsDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Formato: §fhp,atk,def,spa,spd,spe",
                "§8Ej: §f252,252,0,0,0,4",
                "§8Vacío = todos en 0.");

        // ── Scale / Size ────────────────────────────────────────────────────────
        String guardianSizeDisplay = def.guardianSize == 1.0f ? "§7Normal (1.0)" : "§f" + def.guardianSize;
        item(inv, 21, class_1802.field_8323,
                "§f⚙ Tamaño (Scale)",
                "§fTamaño: " + guardianSizeDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: §f0.5 §8= mitad de tamaño",
                "§8Ej: §f2.0 §8= doble de tamaño",
                "§8Integración con Cobblemon Size Variations.");

        // ── Comportamiento ───────────────────────────────────────────────────
        item(inv, 22,
                def.guardianFriendly ? class_1802.field_8131 : class_1802.field_8264,
                "§f⚔ Comportamiento",
                def.guardianFriendly
                        ? "§a§lAmigable §8— desaparece al abrir el cofre"
                        : "§c§lDefensor §8— bloquea reclamo mientras viva",
                "§8─────────────────",
                "§7► Click para cambiar.",
                def.guardianFriendly
                        ? "§8El Pokémon es decorativo."
                        : "§8¡El jugador debe derrotarlo primero!");

        item(inv, 49, class_1802.field_8107, "§7« Volver a edición", "§7Regresa al panel de edición.");
        open(sp, inv, "drops_guardian", 6, "§d✦ Pokémon Guardián — " + def.name);
    }

    /**
     * Same lookup and fallback as handleDropsEdit. The button argument is never read here, so left
     * and right clicks act alike on every slot.
     */
    private static void handleDropsGuardian(class_3222 sp, int slot, int button) {
        String dropId = editingDropId.get(sp.method_5667());
        if (dropId == null) { openDropsMain(sp); return; }
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        switch (slot) {
            case 10 -> {  // Toggle activado
                def.guardianEnabled = !def.guardianEnabled;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.guardianEnabled
                        ? "§a✔ Guardián ACTIVADO." : "§c✘ Guardián DESACTIVADO."), false);
                openDropsGuardian(sp, dropId);
            }
            case 11 -> {  // Especie
                awaitingInput.put(sp.method_5667(), "guardian_species:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §enombre de la especie §7(ej: §fcharizard§7):"), false);
            }
            case 12 -> {  // Nivel
                awaitingInput.put(sp.method_5667(), "guardian_level:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §enivel §7del Pokémon (§f1-100§7):"), false);
            }
            case 13 -> {  // Shiny toggle
                def.guardianShiny = !def.guardianShiny;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.guardianShiny
                        ? "§e★ Shiny ACTIVADO." : "§7Shiny desactivado."), false);
                openDropsGuardian(sp, dropId);
            }
            case 14 -> {  // Naturaleza
                awaitingInput.put(sp.method_5667(), "guardian_nature:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe la §enaturaleza §7(ej: §fadamant§7). Vacío = aleatoria:"), false);
            }
            case 15 -> {  // Forma
                awaitingInput.put(sp.method_5667(), "guardian_form:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe la §eforma especial §7(ej: §falolan§7). Vacío = base:"), false);
            }
            case 16 -> {  // Género ciclar
                // Cycles '' → male → female → ''. Any other stored value, such as 'x', is treated
                // like the random case and becomes male, and because of the lowercase compare
                // 'FEMALE' also moves on to ''.
                String next = switch (def.guardianGender.toLowerCase()) {
                    case "male"   -> "female";
                    case "female" -> "";
                    default       -> "male";
                };
                // The empty string is the random state and is saved like any other gender value.
                def.guardianGender = next;
                DropsConfig.updateDrop(def);
                openDropsGuardian(sp, dropId);
            }
            case 19 -> {  // IVs
                awaitingInput.put(sp.method_5667(), "guardian_ivs:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe los §eIVs §7(formato: §fhp,atk,def,spa,spd,spe§7). Ej: §f31,31,31,31,31,31§7. Vacío = aleatorios:"), false);
            }
            case 20 -> {  // EVs
                awaitingInput.put(sp.method_5667(), "guardian_evs:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe los §eEVs §7(formato: §fhp,atk,def,spa,spd,spe§7). Ej: §f252,252,0,0,0,4§7. Vacío = todos en 0:"), false);
            }
            case 21 -> {  // Scale / Size
                awaitingInput.put(sp.method_5667(), "guardian_size:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §etamaño §7(§f0.1 - 10.0§7). §f1.0§7 = normal:"), false);
            }
            case 22 -> {  // Comportamiento toggle
                def.guardianFriendly = !def.guardianFriendly;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.guardianFriendly
                        ? "§a✔ Modo Amigable — desaparece al abrir."
                        : "§c⚔ Modo Defensor — bloquea hasta ser derrotado."), false);
                openDropsGuardian(sp, dropId);
            }
            case 49 -> openDropsEdit(sp, dropId);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Pokémon Amigable (recompensa post-reclamo)
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsFriendly(class_3222 sp, String dropId) {
        // Same flow as openDropsGuardian, but reading the friendly* fields, and the tag
        // 'drops_friendly' sends clicks to handleDropsFriendly.
        editingDropId.put(sp.method_5667(), dropId);
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsEdit(sp, dropId); return; }
        DropDefinition def = opt.get();

        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8085, "§8 ");
        border(inv, class_1802.field_8196);

        item(inv, 4, class_1802.field_8288,
                "§b§l✦ Pokémon Amigable — " + def.name,
                "§7Configura el Pokémon que aparece DESPUÉS",
                "§7de abrir el cofre, con stats personalizadas.",
                "§8Requiere Cobblemon instalado en el servidor.");

        // ── Toggle activado ──────────────────────────────────────────────────
        item(inv, 10,
                def.friendlyEnabled ? class_1802.field_8839 : class_1802.field_8197,
                "§f⚡ Pokémon Amigable: " + (def.friendlyEnabled ? "§a§lACTIVADO" : "§c§lDESACTIVADO"),
                "§8─────────────────",
                "§7► Click para activar/desactivar.");

        // ── Especie ──────────────────────────────────────────────────────────
        item(inv, 11, class_1802.field_8606,
                "§f⚙ Especie",
                "§fEspecie actual: §e" + (def.friendlySpecies.isBlank() ? "§7(ninguna)" : def.friendlySpecies),
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: eevee, lapras, snorlax");

        // ── Nivel ────────────────────────────────────────────────────────────
        item(inv, 12, class_1802.field_8287,
                "§f⚙ Nivel",
                "§fNivel actual: §e" + def.friendlyLevel,
                "§8─────────────────",
                "§7► Click para cambiar (1-100).");

        // ── Shiny ────────────────────────────────────────────────────────────
        item(inv, 13,
                def.friendlyShiny ? class_1802.field_8137 : class_1802.field_8054,
                "§f★ Shiny",
                def.friendlyShiny ? "§e§l★ SHINY ACTIVADO" : "§7Normal (no shiny)",
                "§8─────────────────",
                "§7► Click para activar/desactivar.");

        // ── Naturaleza ───────────────────────────────────────────────────────
        String natDisplay = def.friendlyNature.isBlank() ? "§7Aleatoria" : "§f" + def.friendlyNature;
        item(inv, 14, class_1802.field_8330,
                "§f⚙ Naturaleza",
                "§fNaturaleza: " + natDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: adamant, modest, jolly, timid",
                "§8Vacío = aleatoria.");

        // ── Forma ────────────────────────────────────────────────────────────
        String formDisplay = def.friendlyForm.isBlank() ? "§7Base (normal)" : "§f" + def.friendlyForm;
        item(inv, 15, class_1802.field_27063,
                "§f⚙ Forma especial",
                "§fForma: " + formDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: alolan, galarian, hisuian",
                "§8Vacío = forma base.");

        // ── Género ───────────────────────────────────────────────────────────
        String genderDisplay = switch (def.friendlyGender.toLowerCase()) {
            case "male"   -> "§9♂ Macho";
            case "female" -> "§d♀ Hembra";
            default       -> "§7Aleatorio";
        };
        item(inv, 16, class_1802.field_8127,
                "§f⚙ Género",
                "§fGénero: " + genderDisplay,
                "§8─────────────────",
                "§7► Click para ciclar.",
                "§8[ Aleatorio → Macho → Hembra ]");

        // ── IVs ──────────────────────────────────────────────────────────────
        String ivsDisplay = def.friendlyIVs.isBlank() ? "§7Aleatorios" : "§f" + def.friendlyIVs + " §8(hp,atk,def,spa,spd,spe)";
        item(inv, 19, class_1802.field_8477,
                "§b⚙ IVs",
                "§fIVs: " + ivsDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Formato: §fhp,atk,def,spa,spd,spe",
                "§8Ej: §f31,31,31,31,31,31",
                "§8Vacío = aleatorios.");

        // ── EVs ──────────────────────────────────────────────────────────────
        String evsDisplay = def.friendlyEVs.isBlank() ? "§7Todos en 0" : "§f" + def.friendlyEVs + " §8(hp,atk,def,spa,spd,spe)";
        item(inv, 20, class_1802.field_8687,
                "§a⚙ EVs",
                "§fEVs: " + evsDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Formato: §fhp,atk,def,spa,spd,spe",
                "§8Ej: §f252,252,0,0,0,4",
                "§8Vacío = todos en 0.");

        // ── Scale / Size ────────────────────────────────────────────────────────
        String sizeDisplay = def.friendlySize == 1.0f ? "§7Normal (1.0)" : "§f" + def.friendlySize;
        item(inv, 21, class_1802.field_8323,
                "§f⚙ Tamaño (Scale)",
                "§fTamaño: " + sizeDisplay,
                "§8─────────────────",
                "§7► Click para cambiar.",
                "§8Ej: §f0.5 §8= mitad de tamaño",
                "§8Ej: §f2.0 §8= doble de tamaño",
                "§8Integración con Cobblemon Size Variations.");

        // ── Despawn al reclamar ──────────────────────────────────────────────
        item(inv, 22,
                def.friendlyDespawnOnClaim ? class_1802.field_8131 : class_1802.field_8264,
                "§f⚔ Comportamiento tras captura",
                def.friendlyDespawnOnClaim
                        ? "§e§lDesaparece al reclamar el cofre"
                        : "§a§lPermanece para captura §8(queda en el mundo)",
                "§8─────────────────",
                "§7► Click para cambiar.",
                def.friendlyDespawnOnClaim
                        ? "§8El Pokémon desaparece cuando el cofre se abre."
                        : "§8El Pokémon queda en el mundo para capturarlo.");

        item(inv, 49, class_1802.field_8107, "§7« Volver a edición", "§7Regresa al panel de edición.");
        open(sp, inv, "drops_friendly", 6, "§b✦ Pokémon Amigable — " + def.name);
    }

    /**
     * Mirrors handleDropsGuardian slot for slot, writing the friendly* fields and using friendly_*
     * prompt prefixes. Slot 22 toggles friendlyDespawnOnClaim instead of the guardian behaviour
     * flag.
     */
    private static void handleDropsFriendly(class_3222 sp, int slot, int button) {
        String dropId = editingDropId.get(sp.method_5667());
        if (dropId == null) { openDropsMain(sp); return; }
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        switch (slot) {
            case 10 -> {
                def.friendlyEnabled = !def.friendlyEnabled;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.friendlyEnabled
                        ? "§a✔ Pokémon Amigable ACTIVADO." : "§c✘ Pokémon Amigable DESACTIVADO."), false);
                openDropsFriendly(sp, dropId);
            }
            case 11 -> {
                awaitingInput.put(sp.method_5667(), "friendly_species:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §enombre de la especie §7(ej: §feevee§7):"), false);
            }
            case 12 -> {
                awaitingInput.put(sp.method_5667(), "friendly_level:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §enivel §7del Pokémon (§f1-100§7):"), false);
            }
            case 13 -> {
                def.friendlyShiny = !def.friendlyShiny;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.friendlyShiny
                        ? "§e★ Shiny ACTIVADO." : "§7Shiny desactivado."), false);
                openDropsFriendly(sp, dropId);
            }
            case 14 -> {
                awaitingInput.put(sp.method_5667(), "friendly_nature:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe la §enaturaleza §7(ej: §fmodest§7). Vacío = aleatoria:"), false);
            }
            case 15 -> {
                awaitingInput.put(sp.method_5667(), "friendly_form:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe la §eforma especial §7(ej: §falolan§7). Vacío = base:"), false);
            }
            case 16 -> {
                String next = switch (def.friendlyGender.toLowerCase()) {
                    case "male"   -> "female";
                    case "female" -> "";
                    default       -> "male";
                };
                def.friendlyGender = next;
                DropsConfig.updateDrop(def);
                openDropsFriendly(sp, dropId);
            }
            case 19 -> {
                awaitingInput.put(sp.method_5667(), "friendly_ivs:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe los §eIVs §7(formato: §fhp,atk,def,spa,spd,spe§7). Ej: §f31,31,31,31,31,31§7. Vacío = aleatorios:"), false);
            }
            case 20 -> {
                awaitingInput.put(sp.method_5667(), "friendly_evs:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe los §eEVs §7(formato: §fhp,atk,def,spa,spd,spe§7). Ej: §f252,252,0,0,0,4§7. Vacío = todos en 0:"), false);
            }
            case 21 -> {
                awaitingInput.put(sp.method_5667(), "friendly_size:" + dropId);
                sp.method_7353(class_2561.method_30163("§7Escribe el §etamaño §7(§f0.1 - 10.0§7). §f1.0§7 = normal:"), false);
            }
            case 22 -> {
                def.friendlyDespawnOnClaim = !def.friendlyDespawnOnClaim;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163(def.friendlyDespawnOnClaim
                        ? "§e§lEl Pokémon desaparecerá al abrir el cofre."
                        : "§a§lEl Pokémon quedará para captura."), false);
                openDropsFriendly(sp, dropId);
            }
            case 49 -> openDropsEdit(sp, dropId);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Items del pool
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsItems(class_3222 sp, String dropId) {
        // Lists the pool in order from slot 9 onward and draws over the border glass in columns 0
        // and 8 of rows 1 to 4. The buttons at 8, 45, 49 and 53 also replace border stacks.
        editingDropId.put(sp.method_5667(), dropId);
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8871, "§8 ");
        border(inv, class_1802.field_8085);

        item(inv, 4, class_1802.field_8529,
                "§b§l✦ Items del Drop: §r" + def.name,
                "§7Total: §f" + def.items.size() + " items.",
                "§8─────────────────",
                "§7Peso §8= probabilidad relativa.",
                "§a✔ §8= siempre aparece (guaranteed).");

        item(inv, 8, class_1802.field_8839,
                "§a[+] Añadir item de la mano",
                "§7Toma el item que tienes en la mano.",
                "§8─────────────────",
                "§7► Click para añadir.",
                "§8Click derecho = añadir como GUARANTEED.");

        // At most 36 entries fit slots 9 to 44. Entries past index 35 stay in the pool but have no
        // slot, so they cannot be clicked here.
        for (int i = 0; i < def.items.size() && i < 36; i++) {
            DropItem di = def.items.get(i);
            try {
                // The id string goes through class_2960.method_60654 and then a registry lookup.
                // An empty lookup result uses field_8077 as the icon, while an exception from
                // either call draws the 'Item no encontrado' stack instead.
                Optional<class_1792> idOpt = class_7923.field_41178.method_17966(class_2960.method_60654(di.itemId));
                class_1792 icon = idOpt.orElse(class_1802.field_8077);
                item(inv, 9 + i, icon,
                        "§f" + di.itemId,
                        "§7Cantidad: §f" + di.count,
                        "§7Peso:     §f" + di.weight,
                        di.guaranteed ? "§a✔ Guaranteed" : "§7Pool aleatorio",
                        "§8─────────────────",
                        "§c► Click derecho §7para eliminar.",
                        "§7► Click izquierdo §7para editar cantidad.");
            } catch (Exception e) {
                item(inv, 9 + i, class_1802.field_8077, "§c" + di.itemId, "§cItem no encontrado.");
            }
        }

        item(inv, 45, class_1802.field_8107, "§7« Volver a edición", "§7Regresa al panel de edición.");
        // Slot 49 repeats slot 8's action; handleDropsItems handles both in one case, including
        // the right-click-for-guaranteed rule.
        item(inv, 49, class_1802.field_8839, "§a[+] Añadir desde mano", "§7Igual que el botón de arriba.");
        item(inv, 53, class_1802.field_8197, "§c[✗] Limpiar todos", "§cElimina TODOS los items.", "§8Click derecho para confirmar.");

        open(sp, inv, "drops_items", 6, "§b✦ Items — " + def.name);
    }

    /**
     * Same lookup and fallback as the other handlers. Pool slots are handled first and return
     * early, and only the other slots reach the button switch.
     */
    private static void handleDropsItems(class_3222 sp, int slot, int button) {
        String dropId = editingDropId.get(sp.method_5667());
        if (dropId == null) { openDropsMain(sp); return; }
        Optional<DropDefinition> opt = DropsConfig.getById(dropId);
        if (opt.isEmpty()) { openDropsMain(sp); return; }
        DropDefinition def = opt.get();

        // Slots 9 to 44 map directly to pool indices 0 to 35, the same range openDropsItems draws,
        // so slot 12 is index 3. A slot past the end of the list returns without reopening the
        // menu.
        if (slot >= 9 && slot <= 44) {
            int itemIdx = slot - 9;
            if (itemIdx >= def.items.size()) return;
            // Button 1 removes the entry at once, with no confirmation. Later entries move down
            // one index, and the redraw keeps slots and indices aligned.
            if (button == 1) {
                def.items.remove(itemIdx);
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Item eliminado."), false);
                openDropsItems(sp, dropId);
            } else {
                sp.method_7353(class_2561.method_30163("§7Escribe la §ecantidad §7para §f"
                        + def.items.get(itemIdx).itemId + "§7 (ej: §f16§7):"), false);
                // The index is stored as a third context part. handleChatInput splits it off at
                // the last colon and checks it against the pool size again before writing.
                awaitingInput.put(sp.method_5667(), "item_count:" + dropId + ":" + itemIdx);
            }
            return;
        }

        switch (slot) {
            case 8, 49 -> {  // añadir item de la mano
                // The stack comes from sp.method_6047(). When method_7960 returns true, nothing is
                // added and the menu is redrawn with an error.
                class_1799 hand = sp.method_6047();
                if (hand.method_7960()) {
                    sp.method_7353(class_2561.method_30163("§c✘ No tienes nada en la mano."), false);
                    openDropsItems(sp, dropId);
                    return;
                }
                // The held item's registry id and the stack's method_7947 value become the new
                // DropItem. Only guaranteed is set here; weight is left as the DropItem
                // constructor gives it.
                String itemId = class_7923.field_41178.method_10221(hand.method_7909()).toString();
                DropItem newItem = new DropItem(itemId, hand.method_7947());
                newItem.guaranteed = (button == 1); // derecho = guaranteed
                def.addItem(newItem);
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ §f" + itemId
                        + (newItem.guaranteed ? " §a(GUARANTEED)" : " §7(pool)") + " §aañadido."), false);
                openDropsItems(sp, dropId);
            }
            case 45 -> openDropsEdit(sp, dropId);
            // Without button 1 the pool is kept and the menu is just redrawn, with no message.
            case 53 -> {
                if (button == 1) {
                    def.items.clear();
                    DropsConfig.updateDrop(def);
                    sp.method_7353(class_2561.method_30163("§a✔ Pool vaciado."), false);
                }
                openDropsItems(sp, dropId);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI: Drops activos
    // ─────────────────────────────────────────────────────────────────────────

    public static void openDropsActive(class_3222 sp) {
        // Lists the active drops with a cancel button each, plus a cancel-all button at 50 and a
        // back button at 48.
        class_1277 inv = new class_1277(54);
        fill(inv, class_1802.field_8157, "§8 ");
        border(inv, class_1802.field_8656);

        Collection<ActiveDrop> active = DropManager.getActiveDrops();

        item(inv, 4, class_1802.field_8857,
                "§a§l⬤ Drops Activos — §f" + active.size() + " en el mundo",
                "§7Click en uno para cancelarlo.");

        // Drops fill the same 28 inner slots as buildContentSlots, walked by hand. The walk starts
        // at 10, steps by one, and on reaching a right-border column (slot % 9 == 8) jumps two to
        // the next row's first inner slot, e.g. 16 → 17 → 19. It stops once the slot would pass
        // 43, so at most 28 drops are listed.
        int slot = 10;
        for (ActiveDrop drop : active) {
            if (slot > 43) break;
            // A negative secondsRemaining means no expiry. Otherwise the long is cast to int for
            // formatSeconds, so 125 shows as '2m 5s restantes'.
            long remaining = drop.secondsRemaining();
            String timeStr = remaining < 0 ? "§aSin expiración" : "§e" + formatSeconds((int) remaining) + " restantes";
            String fallingStr = drop.isFalling ? "§b▼ Cayendo..." : "§a⬤ Posado";
            // An empty string is still added as a lore line, because item() skips only null lines.
            String guardStr = drop.guardianEntityId != null ? "§d✦ Con guardián" : "";
            item(inv, slot, class_1802.field_8106,
                    "§f" + drop.name,
                    "§8ID: §7" + drop.activeId.substring(0, 8) + "...",
                    fallingStr,
                    "§7Pos: §f" + (int)drop.x + ", " + (int)drop.y + ", " + (int)drop.z,
                    "§7Mundo: §f" + drop.world.replace("minecraft:", ""),
                    "§7Reclamado: §f" + drop.claimedBy.size() + " jugador(es)",
                    timeStr,
                    guardStr,
                    "§8─────────────────",
                    "§c► Click para cancelar.");
            slot++;
            if (slot % 9 == 8) slot += 2;
        }

        if (active.isEmpty()) {
            item(inv, 22, class_1802.field_8077,
                    "§7No hay drops activos.",
                    "§8Lanza uno desde la edición.");
        }

        item(inv, 48, class_1802.field_8107, "§7« Volver", "§7Regresa al panel principal.");
        item(inv, 50, class_1802.field_8197, "§c[✗] Cancelar TODOS", "§cCancela y elimina todos los drops activos.", "§8Click derecho para confirmar.");

        open(sp, inv, "drops_active", 6, "§a✦ Drops Activos");
    }

    /**
     * Repeats the slot walk from openDropsActive to find which drop a click hit. The click maps
     * correctly only while getActiveDrops yields the same drops in the same order as when the menu
     * was drawn.
     */
    private static void handleDropsActive(class_3222 sp, int slot, int button) {
        // The back button is checked before the cancel-all and per-drop checks.
        if (slot == 48) { openDropsMain(sp); return; }
        // Only button 1 cancels every active drop. Any other click on slot 50 just asks for it.
        if (slot == 50) {
            if (button != 1) {
                sp.method_7353(class_2561.method_30163("§7(Click §cderecho §7para confirmar.)"), false);
                openDropsActive(sp);
                return;
            }
            // Cancel all
            List<String> ids = DropManager.getActiveDrops().stream().map(a -> a.activeId).toList();
            // The ids are copied into a list first, so cancelDrop can change DropManager's active
            // collection without disturbing this loop.
            for (String id : ids) DropManager.cancelDrop(sp.method_5682(), id);
            sp.method_7353(class_2561.method_30163("§a✔ Todos los drops activos cancelados."), false);
            openDropsActive(sp);
            return;
        }
        // Cancel individual
        List<ActiveDrop> list = new ArrayList<>(DropManager.getActiveDrops());
        // Walks slots 10 to 43 exactly as the drawing loop does. A click on the header, the border
        // or any slot after the last listed drop finds no match and returns without reopening.
        int s = 10;
        for (ActiveDrop drop : list) {
            if (s > 43) break;
            if (s == slot) {
                DropManager.cancelDrop(sp.method_5682(), drop.activeId);
                sp.method_7353(class_2561.method_30163("§a✔ Drop §6" + drop.name + " §acancelado."), false);
                openDropsActive(sp);
                return;
            }
            s++;
            if (s % 9 == 8) s += 2;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Input de chat
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean handleChatInput(class_3222 sp, String message) {
        // The context is removed before anything else, so one reply answers one prompt. Each
        // rejection path puts the same ctx back, and only an accepted or unmatched reply leaves it
        // gone. Returns false when the player had no pending prompt, and also when no branch
        // matches.
        String ctx = awaitingInput.remove(sp.method_5667());
        if (ctx == null) return false;

        // ctx = "type:dropId" o "type:dropId:extra"
        String dropId = ctx.contains(":") ? ctx.substring(ctx.indexOf(":") + 1) : null;
        // Everything after the first colon is taken as the id, and then a trailing part is split
        // off at the last colon. 'item_count:abc:3' gives dropId 'abc' and itemExtra '3', while
        // 'drop_name:abc' gives dropId 'abc' and no extra. This works only for drop ids without a
        // colon, because any colon in the id is read as the start of the extra part.
        String itemExtra = null;
        if (dropId != null && dropId.contains(":")) {
            int idx = dropId.lastIndexOf(":");
            itemExtra = dropId.substring(idx + 1);
            dropId = dropId.substring(0, idx);
        }

        // With no id part the lookup is skipped and def stays null, so no branch below can match.
        Optional<DropDefinition> opt = dropId != null ? DropsConfig.getById(dropId) : Optional.empty();
        DropDefinition def = opt.orElse(null);
        // The reply is trimmed once here, so every branch sees it without surrounding spaces, and
        // a blank reply becomes the empty string.
        String msg = message.trim();

        // Branches are tried in order by prefix. No prefix is a prefix of another, so at most one
        // branch can match a context.
        if (ctx.startsWith("drop_name:") && def != null) {
            def.name = msg;
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Nombre: §f" + def.name), false);
            openDropsEdit(sp, def.id);
            return true;
        }
        if (ctx.startsWith("drop_interval:") && def != null) {
            try {
                // The reply is parsed as a whole number and raised to at least 1, so '0' or '-5'
                // store 1. '2.5' fails to parse and re-arms the prompt.
                def.intervalMinutes = Math.max(1, Integer.parseInt(msg));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Intervalo: §f" + def.intervalMinutes + " min"), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                // Putting ctx back and returning true keeps the prompt alive without a redraw, so
                // the next chat message is parsed as another attempt.
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_schedule:") && def != null) {
            // One or two digits, a colon, then two digits. For example, "7:05" and "19:30" pass,
            // and "19.30" does not. "7:05" is stored as "07:05", the form checkScheduledDrops
            // compares against.
            if (msg.matches("\\d{1,2}:\\d{2}")) {
                def.scheduledTime = msg.length() == 4 ? "0" + msg : msg;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Hora: §f" + def.scheduledTime), false);
                openDropsEdit(sp, def.id); return true;
            } else {
                sp.method_7353(class_2561.method_30163("§c✘ Formato inválido. Usa §fHH:mm"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
        }
        if (ctx.startsWith("drop_coords:") && def != null) {
            try {
                // The reply is split on runs of whitespace, and the first three parts are parsed
                // as doubles; extra parts are ignored, so '100 64 200 x' is accepted. Fewer than
                // three parts, or a part that is not a number, lands in the catch and re-arms the
                // prompt.
                String[] p = msg.split("\\s+");
                if (p.length < 3) throw new Exception();
                def.fixedX = Double.parseDouble(p[0]);
                def.fixedY = Double.parseDouble(p[1]);
                def.fixedZ = Double.parseDouble(p[2]);
                // The world string is also overwritten, taken from sp at the time of the reply and
                // not from the message.
                def.world  = sp.method_51469().method_27983().method_29177().toString();
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Coords: §f" + (int)def.fixedX + ", " + (int)def.fixedY + ", " + (int)def.fixedZ), false);
            } catch (Exception e) {
                sp.method_7353(class_2561.method_30163("§c✘ Formato incorrecto. Ej: §f100 64 200"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_radius:") && def != null) {
            try {
                // Any non-negative decimal is kept, and negative values become 0, which the editor
                // shows as no restriction. The confirmation truncates with (int), so 12.9 reads as
                // 12.
                def.claimRadius = Math.max(0, Double.parseDouble(msg));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Radio: §f" + (int)def.claimRadius + " bloques"), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_expire:") && def != null) {
            try {
                // Negative values become 0, which the editor shows as never expiring. Decimals
                // such as '30.5' fail to parse and re-arm the prompt.
                def.expireAfterSeconds = Math.max(0, Integer.parseInt(msg));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Expiración: §f" + (def.expireAfterSeconds == 0 ? "nunca" : def.expireAfterSeconds + "s")), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_broadcast_msg:") && def != null) {
            // The message is stored as typed. The placeholders named in the prompt are not checked
            // here.
            def.broadcastMessage = msg;
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Mensaje actualizado."), false);
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_height:") && def != null) {
            try {
                // Raised to at least 1, so '0' stores 1 and the editor then shows '+1 bloques'.
                def.dropHeight = Math.max(1, Integer.parseInt(msg));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Altura: §f+" + def.dropHeight + " bloques"), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }
        if (ctx.startsWith("drop_maxitems:") && def != null) {
            try {
                // maxItems is stored without clamping. The menus treat any value of 0 or below as
                // all items, so '-1' and '0' read the same.
                def.maxItems = Integer.parseInt(msg);
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Max items: §f" + (def.maxItems <= 0 ? "todos" : def.maxItems)), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsEdit(sp, def.id); return true;
        }

        // ── Guardián inputs ──────────────────────────────────────────────────
        if (ctx.startsWith("guardian_species:") && def != null) {
            // The species is lowercased but not checked against any list, and an empty reply
            // stores '', which the guardian menu shows as none.
            def.guardianSpecies = msg.toLowerCase();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Especie: §f" + def.guardianSpecies), false);
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_level:") && def != null) {
            try {
                // The level is clamped into 1..100 instead of rejected, so '150' stores 100 and
                // '0' stores 1; only non-numeric text re-arms the prompt.
                def.guardianLevel = Math.max(1, Math.min(100, Integer.parseInt(msg)));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Nivel: §f" + def.guardianLevel), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido (1-100)."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_nature:") && def != null) {
            // An empty reply stores '', which the guardian menu shows as random. The value is
            // lowercased but not checked against any list; form handling below works the same way.
            def.guardianNature = msg.toLowerCase().trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Naturaleza: §f" + (def.guardianNature.isBlank() ? "aleatoria" : def.guardianNature)), false);
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_form:") && def != null) {
            def.guardianForm = msg.toLowerCase().trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Forma: §f" + (def.guardianForm.isBlank() ? "base" : def.guardianForm)), false);
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_ivs:") && def != null) {
            // A blank reply is accepted and clears the IVs. Otherwise the reply must be exactly
            // six comma-separated digit runs with no spaces, so '31,31,31,31,31,31' passes, while
            // '31, 31, 31, 31, 31, 31' or five values fail. Number ranges are not checked.
            if (!msg.isBlank() && !msg.matches("\\d+,\\d+,\\d+,\\d+,\\d+,\\d+")) {
                sp.method_7353(class_2561.method_30163("§c✘ Formato inválido. Usa: §fhp,atk,def,spa,spd,spe §c(ej: §f31,31,31,31,31,31§c)"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            def.guardianIVs = msg.trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ IVs: §f" + (def.guardianIVs.isBlank() ? "aleatorios" : def.guardianIVs)), false);
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_evs:") && def != null) {
            // Same rule as the IVs: blank clears, otherwise exactly six comma-separated digit
            // runs, with no range check on each value.
            if (!msg.isBlank() && !msg.matches("\\d+,\\d+,\\d+,\\d+,\\d+,\\d+")) {
                sp.method_7353(class_2561.method_30163("§c✘ Formato inválido. Usa: §fhp,atk,def,spa,spd,spe §c(ej: §f252,252,0,0,0,4§c)"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            def.guardianEVs = msg.trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ EVs: §f" + (def.guardianEVs.isBlank() ? "todos en 0" : def.guardianEVs)), false);
            openDropsGuardian(sp, def.id); return true;
        }
        if (ctx.startsWith("guardian_size:") && def != null) {
            try {
                float size = Float.parseFloat(msg);
                // Out-of-range sizes are clamped, not rejected: '0' becomes 0.1 and '25' becomes
                // 10.0.
                size = Math.max(0.1f, Math.min(10.0f, size));
                def.guardianSize = size;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Tamaño del guardián: §f" + def.guardianSize), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsGuardian(sp, def.id); return true;
        }

        // ── Amigable inputs ───────────────────────────────────────────────────
        if (ctx.startsWith("friendly_species:") && def != null) {
            // The friendly branches mirror the guardian ones field for field, with the same clamps
            // and formats, and return to the friendly menu.
            def.friendlySpecies = msg.toLowerCase();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Especie: §f" + def.friendlySpecies), false);
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_level:") && def != null) {
            try {
                def.friendlyLevel = Math.max(1, Math.min(100, Integer.parseInt(msg)));
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Nivel: §f" + def.friendlyLevel), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido (1-100)."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_nature:") && def != null) {
            def.friendlyNature = msg.toLowerCase().trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Naturaleza: §f" + (def.friendlyNature.isBlank() ? "aleatoria" : def.friendlyNature)), false);
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_form:") && def != null) {
            def.friendlyForm = msg.toLowerCase().trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ Forma: §f" + (def.friendlyForm.isBlank() ? "base" : def.friendlyForm)), false);
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_ivs:") && def != null) {
            if (!msg.isBlank() && !msg.matches("\\d+,\\d+,\\d+,\\d+,\\d+,\\d+")) {
                sp.method_7353(class_2561.method_30163("§c✘ Formato inválido. Usa: §fhp,atk,def,spa,spd,spe §c(ej: §f31,31,31,31,31,31§c)"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            def.friendlyIVs = msg.trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ IVs: §f" + (def.friendlyIVs.isBlank() ? "aleatorios" : def.friendlyIVs)), false);
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_evs:") && def != null) {
            if (!msg.isBlank() && !msg.matches("\\d+,\\d+,\\d+,\\d+,\\d+,\\d+")) {
                sp.method_7353(class_2561.method_30163("§c✘ Formato inválido. Usa: §fhp,atk,def,spa,spd,spe §c(ej: §f252,252,0,0,0,4§c)"), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            def.friendlyEVs = msg.trim();
            DropsConfig.updateDrop(def);
            sp.method_7353(class_2561.method_30163("§a✔ EVs: §f" + (def.friendlyEVs.isBlank() ? "todos en 0" : def.friendlyEVs)), false);
            openDropsFriendly(sp, def.id); return true;
        }
        if (ctx.startsWith("friendly_size:") && def != null) {
            try {
                float size = Float.parseFloat(msg);
                size = Math.max(0.1f, Math.min(10.0f, size));
                def.friendlySize = size;
                DropsConfig.updateDrop(def);
                sp.method_7353(class_2561.method_30163("§a✔ Tamaño: §f" + def.friendlySize), false);
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsFriendly(sp, def.id); return true;
        }

        // Needs the third context part. Counts are clamped into 1..64, so '100' stores 64. An
        // index that is no longer inside the pool is skipped with no message before the items menu
        // is redrawn.
        if (ctx.startsWith("item_count:") && def != null && itemExtra != null) {
            try {
                // A non-numeric index also raises NumberFormatException and re-arms the same
                // context.
                int idx   = Integer.parseInt(itemExtra);
                int count = Math.max(1, Math.min(64, Integer.parseInt(msg)));
                if (idx >= 0 && idx < def.items.size()) {
                    def.items.get(idx).count = count;
                    DropsConfig.updateDrop(def);
                    sp.method_7353(class_2561.method_30163("§a✔ Cantidad: §f" + count), false);
                }
            } catch (NumberFormatException e) {
                sp.method_7353(class_2561.method_30163("§c✘ Número inválido (1-64)."), false);
                awaitingInput.put(sp.method_5667(), ctx); return true;
            }
            openDropsItems(sp, def.id); return true;
        }

        // Reached when def is null or the prefix is unknown. The context has already been removed,
        // so that prompt is not retried.
        return false;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Crear nuevo drop
    // ─────────────────────────────────────────────────────────────────────────

    private static void createNewDrop(class_3222 sp) {
        // The new definition is added through DropsConfig.addDrop and opened by its id, so the
        // editor and editingDropId point at it at once. Its other fields keep the values the
        // DropDefinition constructor gives them.
        DropDefinition def = new DropDefinition("§fNuevo Drop");
        DropsConfig.addDrop(def);
        sp.method_7353(class_2561.method_30163("§a✔ Drop creado."), false);
        openDropsEdit(sp, def.id);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private static int[] buildContentSlots() {
        // Filas 1-4, columnas 1-7 (28 slots por página)
        List<Integer> slots = new ArrayList<>();
        // Rows 1 to 4 and columns 1 to 7 give row*9+col: 10–16, 19–25, 28–34 and 37–43, which is
        // 28 slots in row-major order, the order in which list entries are laid out and looked up.
        for (int row = 1; row <= 4; row++)
            for (int col = 1; col <= 7; col++)
                slots.add(row * 9 + col);
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * No default case, so the switch must name every DropMode. A click moves to the next constant
     * and wraps from SCHEDULED back to MANUAL.
     */
    private static DropDefinition.DropMode cycleMode(DropDefinition.DropMode m) {
        return switch (m) {
            case MANUAL    -> DropDefinition.DropMode.TIMED;
            case TIMED     -> DropDefinition.DropMode.SCHEDULED;
            case SCHEDULED -> DropDefinition.DropMode.MANUAL;
        };
    }

    /**
     * Same closed cycle for the visual style, wrapping from ENDER_CHEST back to CHEST.
     */
    private static DropDefinition.VisualStyle cycleStyle(DropDefinition.VisualStyle s) {
        return switch (s) {
            case CHEST       -> DropDefinition.VisualStyle.BARREL;
            case BARREL      -> DropDefinition.VisualStyle.ENDER_CHEST;
            case ENDER_CHEST -> DropDefinition.VisualStyle.CHEST;
        };
    }

    /**
     * Gives the icon shown both in the main list and on the editor's style button.
     */
    private static class_1792 iconForStyle(DropDefinition.VisualStyle s) {
        return switch (s) {
            case CHEST       -> class_1802.field_8106;
            case BARREL      -> class_1802.field_16307;
            case ENDER_CHEST -> class_1802.field_8466;
        };
    }

    /**
     * Joins the first three pool entries as name×count and then counts the rest. For five entries,
     * such as 'minecraft:diamond'×2, 'stick'×1 and a third, it gives 'diamond×2, stick×1,
     * third×n... +2 más'.
     */
    private static String itemSummary(DropDefinition def) {
        StringBuilder sb = new StringBuilder("§7Items: ");
        int max = Math.min(3, def.items.size());
        for (int i = 0; i < max; i++) {
            DropItem di = def.items.get(i);
            // An id without a colon is used whole; with one, only the part after the first colon
            // is shown, so 'minecraft:diamond' becomes 'diamond'.
            String shortId = di.itemId.contains(":") ? di.itemId.split(":")[1] : di.itemId;
            sb.append("§f").append(shortId).append("§8×§f").append(di.count);
            if (i < max - 1) sb.append("§8, ");
        }
        if (def.items.size() > 3)
            sb.append("§8... +").append(def.items.size() - 3).append(" más");
        return sb.toString();
    }

    /**
     * Non-positive input gives '0s'. Otherwise it shows minutes and seconds, leaving minutes out
     * below one minute: 125 → '2m 5s', 45 → '45s', 3600 → '60m 0s'.
     */
    private static String formatSeconds(int seconds) {
        if (seconds <= 0) return "0s";
        int m = seconds / 60, s = seconds % 60;
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }

    /**
     * The factory lambda captures the filled inventory and the tag, so the new DropsScreenHandler
     * shows exactly that inventory and routes its clicks by guiType. rows is passed through so the
     * constructor can pick the menu type.
     */
    private static void open(class_3222 sp, class_1277 inv,
                             String guiType, int rows, String title) {
        sp.method_17355(new class_747(
                (syncId, playerInv, player) ->
                        new DropsScreenHandler(syncId, playerInv, inv, guiType, rows),
                class_2561.method_43470(title)
        ));
    }

    /**
     * Sets the name from name and sets lore only when at least one lore argument is given. Null
     * lore entries are skipped, so callers can pass optional lines inline. A slot outside the
     * inventory's size is ignored without error.
     */
    private static void item(class_1277 inv, int slot,
                             class_1792 type, String name, String... lore) {
        class_1799 stack = new class_1799(type);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        if (lore.length > 0) {
            List<class_2561> loreList = new ArrayList<>();
            for (String line : lore) if (line != null) loreList.add(class_2561.method_43470(line));
            stack.method_57379(class_9334.field_49632, new class_9290(loreList));
        }
        if (slot >= 0 && slot < inv.method_5439()) inv.method_5447(slot, stack);
    }

    private static void fill(class_1277 inv, class_1792 glass, String name) {
        class_1799 bg = new class_1799(glass);
        bg.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        bg.method_57379(class_9334.field_49632, new class_9290(List.of()));
        // Each slot receives bg.method_7972() rather than bg itself. The empty class_9290 set
        // above means the filler shows no lore.
        for (int i = 0; i < inv.method_5439(); i++) inv.method_5447(i, bg.method_7972());
    }

    /**
     * Writes rows 0 and 5 and columns 0 and 8 of a 54-slot grid, and corner slots are written
     * twice with the same kind of stack. The indices assume 54 slots, the size every caller uses.
     */
    private static void border(class_1277 inv, class_1792 borderItem) {
        class_1799 b = new class_1799(borderItem);
        b.method_57379(class_9334.field_49631, class_2561.method_43470("§r "));
        b.method_57379(class_9334.field_49632, new class_9290(List.of()));
        for (int i = 0; i <  9; i++) inv.method_5447(i, b.method_7972()); // fila superior
        for (int i = 45; i < 54; i++) inv.method_5447(i, b.method_7972()); // fila inferior
        // Stepping by 9 from 0 and from 8 covers 0, 9, …, 45 and 8, 17, …, 53, the left and right
        // edge slots of each row.
        for (int i = 0;  i < 54; i+=9) inv.method_5447(i, b.method_7972()); // col izquierda
        for (int i = 8;  i < 54; i+=9) inv.method_5447(i, b.method_7972()); // col derecha
    }

    /**
     * Returns class_1799.field_8037 for any slot, without looking at the slot.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    /**
     * Returns true for every player.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }
}
