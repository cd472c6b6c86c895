/*
 * Mutable template for an airdrop: its loot list, spawn position and height, trigger mode, claim
 * rules, expiry, visual style, broadcast text and optional guardian and friendly Pokemon settings.
 * Every field is public and has a default, so a bare instance is already complete apart from id
 * and name. The name-only constructor also assigns a random id. ActiveDrop copies id, name,
 * expireAfterSeconds and claimMode from it when a drop spawns, so later edits here do not change
 * drops that already exist.
 */
package com.ixletec.airdrop.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Definicion de un airdrop. */
public class DropDefinition {

    public enum DropMode   { MANUAL, TIMED, SCHEDULED }
    /**
     * FIRST closes a drop after its first claim; ALL lets each player claim once (see
     * ActiveDrop.canClaim and isClosed).
     */
    public enum ClaimMode  { FIRST, ALL }
    public enum VisualStyle { CHEST, BARREL, ENDER_CHEST }

    public String id;
    public String name;
    public List<DropItem> items = new ArrayList<>();
    public int     maxItems     = -1;

    // Posicion
    public boolean useOwnerPos  = true;
    public double  fixedX = 0, fixedY = 64, fixedZ = 0;
    public String  world        = "minecraft:overworld";
    public int     dropHeight   = 30;

    // Timing
    public DropMode mode            = DropMode.MANUAL;
    public int      intervalMinutes = 60;
    public String   scheduledTime   = "12:00";

    // Reclamo
    public ClaimMode claimMode           = ClaimMode.FIRST;
    public double    claimRadius         = 0;
    /**
     * Zero or below makes every drop spawned from this definition never expire.
     */
    public int       expireAfterSeconds  = 300;

    // Apariencia visual
    public VisualStyle visualStyle = VisualStyle.CHEST;

    // Broadcast
    public boolean broadcastOnDrop   = true;
    public String  broadcastMessage  =
            "\u00a76\u00a7l\u2726 AIRDROP \u00a7e{name} \u00a76\u00a7lha ca\u00eddo " +
            "en \u00a7e{world} \u00a77[{x}, {y}, {z}]\u00a76\u00a7l! \u00a1Corre a reclamarlo!";

    // Guardian Pokemon
    public boolean guardianEnabled  = false;
    public String  guardianSpecies  = "charizard";
    public int     guardianLevel    = 50;
    public boolean guardianShiny    = false;
    public String  guardianNature   = "";
    public String  guardianForm     = "";
    public String  guardianGender   = "";
    public String  guardianIVs      = "";
    public String  guardianEVs      = "";
    public float   guardianSize     = 1.0f;
    public boolean guardianFriendly = false;

    // Friendly Pokemon
    public boolean friendlyEnabled  = false;
    public String  friendlySpecies  = "eevee";
    public int     friendlyLevel    = 25;
    public boolean friendlyShiny    = false;
    public String  friendlyNature   = "";
    public String  friendlyForm     = "";
    public String  friendlyGender   = "";
    public String  friendlyIVs      = "";
    public String  friendlyEVs      = "";
    public float   friendlySize     = 1.0f;
    public boolean friendlyDespawnOnClaim = true;

    /**
     * Leaves id and name null; formatBroadcast needs name set before it is called.
     */
    public DropDefinition() {}

    public DropDefinition(String name) {
        this.id   = UUID.randomUUID().toString();
        this.name = name;
    }

    /**
     * Replaces every occurrence of each placeholder and truncates coordinates toward zero, so x =
     * -12.8 prints as -12. A null name or worldName makes String.replace throw
     * NullPointerException.
     */
    public String formatBroadcast(double x, double y, double z, String worldName) {
        return broadcastMessage
                .replace("{name}",  name)
                .replace("{x}",     String.valueOf((int) x))
                .replace("{y}",     String.valueOf((int) y))
                .replace("{z}",     String.valueOf((int) z))
                .replace("{world}", worldName);
    }

    public boolean isAutomatic() {
        return mode == DropMode.TIMED || mode == DropMode.SCHEDULED;
    }

    /**
     * Returns this so calls can be chained, e.g. new DropDefinition(name).addItem(a).addItem(b).
     */
    public DropDefinition addItem(DropItem item) {
        this.items.add(item);
        return this;
    }

    @Override
    public String toString() {
        return "DropDefinition{id=" + id + ", name=" + name + ", mode=" + mode + "}";
    }
}
