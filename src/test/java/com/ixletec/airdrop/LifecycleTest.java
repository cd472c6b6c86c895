/*
 * Runs airdrops end to end on the host server: launching from the panel, falling and landing, and
 * claiming by use, by packet and through the interact mixin. It also covers both claim modes,
 * expiry, timed and scheduled launches, the cleanup when a player quits, and saving and reloading
 * the chest entity. A second group pins rules the flow rests on: weighted picks without repeats
 * capped by maxItems, the safe-ground search, landing timing, zero expiry, cancelling twice and
 * how broadcast placeholders write coordinates.
 */
package com.ixletec.airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.data.DropItem;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.entity.ModEntities;
import com.ixletec.airdrop.gui.DropsScreenHandler;
import com.ixletec.airdrop.manager.DropManager;
import com.ixletec.airdrop.mixin.ServerInteractEntityMixin;

import java.lang.reflect.Method;
import java.time.LocalTime;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2824;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Jobs 9 to 11 and 15 to 18: launch, fall, claim, expiry, automatic drops, leaving, saved chest. */
class LifecycleTest extends HostTest {

    /**
     * Counts active drops by matching the definition id, so launches from other definitions in the
     * same test are not counted.
     */
    private static long launched(DropDefinition def) {
        return DropManager.getActiveDrops().stream().filter(a -> a.definitionId.equals(def.id)).count();
    }

    @Test
    void launchFromTheEditorFallsLandsAndIsClaimedOnce() {
        class_3222 other = host.join("Otro", 0);
        DropDefinition def = newDrop();
        // Slot 10 of the main list opens the first drop's editor and slot 31 launches it; with an
        // empty pool the launch is refused with a chat message.
        run("/drops", "click 10", "click 31");
        assertEquals("✘ Añade items al drop antes de lanzarlo.", last(op.chat));
        def.addItem(new DropItem("minecraft:bread", 2).guaranteed());
        def.addItem(new DropItem("minecraft:diamond", 1));
        def.addItem(new DropItem("minecraft:emerald", 1));
        // maxItems caps only the random picks. The claim gives the guaranteed bread x2 first and
        // one of diamond or emerald, two stacks in all.
        def.maxItems = 1;
        DropsConfig.updateDrop(def);
        run("click 31", "tick");
        // The broadcast reaches the other player on the tick after the click, and it gives the
        // landing block rather than the chest's current height.
        assertEquals("✦ AIRDROP Caja ha caído en overworld [0, 64, 0]! ¡Corre a reclamarlo!", last(other.chat));
        AirdropEntity chest = airdrop();
        assertEquals(93.5, chest.method_23318(), 1e-9);  // 30 above the ground, less one tick of fall

        // A use before the landing ticks are over only warns on the action bar and claims nothing.
        run("use");
        assertEquals("⚠ El drop todavía está aterrizando...", last(op.actionBar));
        land();
        run("use");
        assertTrue(op.chat.contains("✔ Reclamaste Caja!"));
        assertEquals("✦ AIRDROP Admin reclama el cofre Caja!", last(other.chat));
        assertEquals(2, op.inventory.stacks.size());
        assertEquals("minecraft:bread x2", op.inventory.stacks.get(0).toString());
        assertEquals(AirdropEntity.STATE_OPENING, chest.getState());
        // With the default claim mode the first claim closes the chest to everyone, so the second
        // player is refused and gets nothing.
        host.line(other, "use");
        assertEquals("✘ Este drop ya fue reclamado.", last(other.actionBar));
        assertTrue(other.inventory.stacks.isEmpty());
        // The chest stays in the opening state through 29 ticks after the claim, and the next tick
        // switches it to despawn.
        run("tick 29");
        assertEquals(AirdropEntity.STATE_OPENING, chest.getState());
        run("tick");
        assertEquals(AirdropEntity.STATE_DESPAWN, chest.getState());
    }

    /**
     * With ALL, each player may claim once, and claimRadius is compared as a squared distance from
     * the chest at 0, 64, 0. At (3, 5) the distance squared is 9 + 25 = 34, over 25, so the claim
     * is refused; at (3, 4) it is 9 + 16 = 25, equal, so the claim is allowed. Both claimers end
     * up in claimedBy.
     */
    @Test
    void allLetsEachPlayerClaimOnceWithinTheSquaredRadius() {
        class_3222 other = host.join("Otro", 0);
        DropDefinition def = newDrop("minecraft:diamond");
        def.claimMode = DropDefinition.ClaimMode.ALL;
        def.claimRadius = 5;
        DropsConfig.updateDrop(def);
        launch(def);
        land();
        run("use", "use");
        assertEquals("✘ Ya reclamaste este drop.", last(op.actionBar));
        host.line(other, "tp 3 64 5");
        host.line(other, "use");
        assertEquals("✘ Estás demasiado lejos del drop.", last(other.actionBar));
        host.line(other, "tp 3 64 4");
        host.line(other, "use");
        assertTrue(other.chat.contains("✔ Reclamaste Caja!"));
        assertEquals(2, DropManager.getActiveDrops().iterator().next().claimedBy.size());
        assertEquals(1, other.inventory.stacks.size());
    }

    @Test
    void claimByPacketAndByTheInteractMixin() throws Exception {
        class_3222 other = host.join("Otro", 0);
        DropDefinition def = newDrop("minecraft:diamond");
        def.claimMode = DropDefinition.ClaimMode.ALL;
        DropsConfig.updateDrop(def);
        launch(def);
        land();
        // The claim line exercises the packet route the test name refers to, for the operator.
        run("claim");
        assertTrue(op.chat.contains("✔ Reclamaste Caja!"));

        // The mixin is built by hand with field_14140 set to the other player, and its private
        // handler is reached through reflection with an entity-interaction packet aimed at the
        // chest.
        ServerInteractEntityMixin mixin = new ServerInteractEntityMixin();
        mixin.field_14140 = other;
        Method handler = ServerInteractEntityMixin.class.getDeclaredMethod("ixletec_onInteractEntity", class_2824.class, CallbackInfo.class);
        handler.setAccessible(true);
        Object[] args = {new class_2824(airdrop().method_5667()), new CallbackInfo("method_12062", false)};
        // The handler runs once on a separate thread and once on this one. The checks come after
        // one server tick and expect a claim message and no action bar text, so neither the
        // off-thread call nor the doubled call may surface as a refusal.
        Thread network = new Thread(() -> {
            try { handler.invoke(mixin, args); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        });
        network.start();
        network.join();
        handler.invoke(mixin, args);
        host.server.tick();
        assertTrue(other.chat.contains("✔ Reclamaste Caja!"));
        assertTrue(other.actionBar.isEmpty());
    }

    /**
     * Expiry counts real seconds, which is why the test sleeps a second before ticking. Only the
     * op near the chest hears of it, not the player 300 blocks away, and the drop leaves the
     * active list while the chest switches to despawn.
     */
    @Test
    void anExpiredDropDespawnsAndPlayersNearbyAreTold() throws Exception {
        class_3222 far = host.join("Lejos", 0);
        far.setPos(300, 64, 0);
        DropDefinition def = newDrop("minecraft:diamond");
        def.expireAfterSeconds = 1;
        DropsConfig.updateDrop(def);
        launch(def);
        Thread.sleep(1000);
        run("tick 2");
        assertEquals("⌛ El drop Caja ha expirado.", last(op.actionBar));
        assertTrue(far.actionBar.isEmpty());
        assertEquals(AirdropEntity.STATE_DESPAWN, airdrop().getState());
        assertTrue(DropManager.getActiveDrops().isEmpty());
    }

    @Test
    void timedAndScheduledDropsFallAtTheFixedPosition() throws Exception {
        // From second 58 on, the test waits 2.5 seconds first, so the minute it types into the
        // prompt is still the current one when the scheduled drop is checked.
        if (LocalTime.now().getSecond() >= 58) Thread.sleep(2500);
        DropDefinition scheduled = newDrop("minecraft:diamond");
        LocalTime now = LocalTime.now();
        // In the editor, slot 11 clicked twice goes from MANUAL through TIMED to SCHEDULED, and
        // slot 12 asks for the time. It is answered with the current H:mm, so the scheduled drop
        // is due at once.
        run("/drops", "click 10", "click 11", "click 11", "click 12", now.getHour() + ":" + String.format("%02d", now.getMinute()));
        DropDefinition timed = newDrop("minecraft:diamond");
        timed.mode = DropDefinition.DropMode.TIMED;
        timed.intervalMinutes = 1;
        timed.fixedX = 5;
        timed.fixedZ = 7;
        DropsConfig.updateDrop(timed);
        // A one-minute interval is 60 s × 20 ticks = 1200 ticks: after 1199 the timed drop has not
        // launched and after one more it has. The scheduled one launches within those ticks, and
        // the timed drop uses its fixed x and z.
        run("tick 1199");
        assertEquals(0, launched(timed));
        assertEquals(1, launched(scheduled));
        run("tick");
        assertEquals(1, launched(timed));
        ActiveDrop drop = DropManager.getActiveDrops().stream().filter(a -> a.definitionId.equals(timed.id)).findFirst().orElseThrow();
        assertEquals(5, drop.x);
        assertEquals(7, drop.z);
    }

    @Test
    void leavingForgetsThePromptTheEditedDropAndThePage() {
        // Slot 49 creates a drop and opens its editor, and slot 10 there asks for the name,
        // leaving a pending prompt. Quitting must clear the prompt, the edited drop id and the
        // page, all of which are keyed by the player's UUID.
        run("/drops", "click 49", "click 10");
        UUID id = op.method_5667();
        assertTrue(DropsScreenHandler.awaitingInput.containsKey(id));
        run("quit");
        assertFalse(DropsScreenHandler.awaitingInput.containsKey(id));
        assertFalse(DropsScreenHandler.editingDropId.containsKey(id));
        assertFalse(DropsScreenHandler.currentPage.containsKey(id));
    }

    @Test
    void theChestWritesAndReadsBackItsState() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.visualStyle = DropDefinition.VisualStyle.BARREL;
        DropsConfig.updateDrop(def);
        ActiveDrop drop = launch(def);
        land();
        airdrop().startOpening();
        // The opened chest is written to a tag and read into a new entity, which is written out
        // again. The active drop id, the state, the style and the target coordinates all survive
        // the round trip.
        class_2487 tag = new class_2487();
        airdrop().method_5652(tag);
        AirdropEntity copy = ModEntities.AIRDROP.create(host.world);
        copy.method_5749(tag);
        assertEquals(drop.activeId, copy.getActiveDropId());
        assertEquals(AirdropEntity.STATE_OPENING, copy.getState());
        assertEquals(DropDefinition.VisualStyle.BARREL, copy.getVisualStyle());
        class_2487 again = new class_2487();
        copy.method_5652(again);
        assertEquals(64, again.method_10574("targetY"));
        assertEquals(0, again.method_10574("targetX"));
    }

    // ─── Rules the jobs rest on ─────────────────────────────────────────

    @Test
    void weightedPicksNeverRepeatAndAreCappedByMaxItems() {
        // The pool has three items, so maxItems 5 still gives three distinct stacks because no
        // item is picked twice. Lowering maxItems to 2 after the launch changes the other player's
        // claim, so the definition is read at claim time.
        class_3222 other = host.join("Otro", 0);
        DropDefinition def = newDrop("minecraft:diamond", "minecraft:emerald", "minecraft:apple");
        def.claimMode = DropDefinition.ClaimMode.ALL;
        def.maxItems = 5;
        DropsConfig.updateDrop(def);
        launch(def);
        land();
        run("use");
        assertEquals(3, op.inventory.stacks.stream().map(Object::toString).distinct().count());
        def.maxItems = 2;
        DropsConfig.updateDrop(def);
        host.line(other, "use");
        assertEquals(2, other.inventory.stacks.stream().map(Object::toString).distinct().count());
    }

    /**
     * The search looks up to twenty blocks above fixedY for air over a solid block. From 50 it
     * finds 64, fourteen up. From 100 nothing matches in open air, and from 40 the blocks up to 60
     * are all solid, so in both of those cases the given y is kept.
     */
    @Test
    void safeGroundIsTheFirstAirAboveSolidWithinTwentyBlocks() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.useOwnerPos = false;
        def.fixedY = 50;
        DropsConfig.updateDrop(def);
        assertEquals(64, DropManager.spawnDrop(host.server, def.id, op).y);
        def.fixedY = 100;
        DropsConfig.updateDrop(def);
        assertEquals(100, DropManager.spawnDrop(host.server, def.id, op).y);
        def.fixedY = 40;  // 40 to 60 is all solid
        DropsConfig.updateDrop(def);
        assertEquals(40, DropManager.spawnDrop(host.server, def.id, op).y);
    }

    /**
     * The fall ends exactly on the target 0, 64, 0, and landing then takes 20 ticks. After 19
     * ticks the active drop still reports falling and the chest is landing; the 20th tick clears
     * isFalling and makes the chest idle.
     */
    @Test
    void theFallEndsOnTheTargetThenTwentyLandingTicks() {
        ActiveDrop drop = launch(newDrop("minecraft:diamond"));
        AirdropEntity chest = airdrop();
        while (chest.getState() == AirdropEntity.STATE_FALLING) host.server.tick();
        assertEquals(0, chest.method_23317());
        assertEquals(64, chest.method_23318());
        assertEquals(0, chest.method_23321());
        run("tick 19");
        assertTrue(drop.isFalling);
        assertEquals(AirdropEntity.STATE_LANDING, chest.getState());
        run("tick");
        assertFalse(drop.isFalling);
        assertTrue(chest.isIdle());
    }

    /**
     * expireAfterSeconds 0 means the drop never expires: secondsRemaining reports -1 and isExpired
     * stays false. cancelDrop returns true once and false for an id that is no longer active, and
     * it leaves the drop marked as cancelled.
     */
    @Test
    void neverExpiringDropsAndCancellingTwice() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.expireAfterSeconds = 0;
        DropsConfig.updateDrop(def);
        ActiveDrop drop = launch(def);
        assertEquals(-1, drop.secondsRemaining());
        assertFalse(drop.isExpired());
        assertTrue(DropManager.cancelDrop(host.server, drop.activeId));
        assertFalse(DropManager.cancelDrop(host.server, drop.activeId));
        assertTrue(drop.cancelled);
    }

    /**
     * Placeholders cut coordinates toward zero, as a cast to int does, so -12.8 gives -12 rather
     * than the -13 of a floor, and 7.9 gives 7. {world} is the dimension's path without its
     * namespace.
     */
    @Test
    void broadcastPlaceholdersCutCoordinatesTowardZero() {
        DropDefinition def = newDrop("minecraft:diamond");
        def.useOwnerPos = false;
        def.fixedX = -12.8;
        def.fixedY = 64;
        def.fixedZ = 7.9;
        def.broadcastMessage = "{name} {x} {y} {z} {world}";
        DropsConfig.updateDrop(def);
        launch(def);
        assertEquals("Caja -12 64 7 overworld", last(op.chat));
    }
}
