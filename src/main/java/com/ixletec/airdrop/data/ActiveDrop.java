/*
 * Runtime record of one spawned airdrop. The constructor copies the definition id, name, expiry
 * and claim mode, and stamps a random activeId and the spawn time. Claims then collect in
 * claimedBy, and expiry is recomputed from the clock on each call.
 */
package com.ixletec.airdrop.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Airdrop activo en el mundo. */
public class ActiveDrop {

    public final String activeId;
    public final String definitionId;
    public final String name;
    public final double x, y, z;
    public final String world;

    /**
     * Set by AirdropEntity.initFromDrop to that entity's method_5667 value; null until then.
     */
    public UUID displayEntityId = null;
    /** UUID de la entidad guardian (Pokemon vivo), null si no tiene guardian. */
    public UUID guardianEntityId = null;

    public final long spawnedAt;
    public final int expireAfterSeconds;
    public final DropDefinition.ClaimMode claimMode;

    public final Set<UUID> claimedBy = new HashSet<>();
    /**
     * Starts true, so canClaim refuses every player until some caller clears it.
     */
    public boolean isFalling = true;
    public boolean cancelled = false;

    public ActiveDrop(DropDefinition def, double x, double y, double z, String world) {
        this.activeId = UUID.randomUUID().toString();
        this.definitionId = def.id;
        this.name = def.name;
        this.x = x; this.y = y; this.z = z;
        this.world = world;
        this.spawnedAt = System.currentTimeMillis();
        this.expireAfterSeconds = def.expireAfterSeconds;
        this.claimMode = def.claimMode;
    }

    /**
     * A zero or negative expireAfterSeconds never expires. Elapsed time is floored to whole
     * seconds, so with 300, 299999 ms elapsed counts as 299 and is not yet expired.
     */
    public boolean isExpired() {
        if (expireAfterSeconds <= 0) return false;
        return ((System.currentTimeMillis() - spawnedAt) / 1000L) >= expireAfterSeconds;
    }

    /**
     * FIRST allows one claim in total; ALL allows one claim per player.
     */
    public boolean canClaim(UUID playerUuid) {
        if (cancelled || isFalling) return false;
        if (claimMode == DropDefinition.ClaimMode.FIRST) return claimedBy.isEmpty();
        return !claimedBy.contains(playerUuid);
    }

    public void markClaimed(UUID playerUuid) { claimedBy.add(playerUuid); }
    public boolean isClosed() {
        if (claimMode == DropDefinition.ClaimMode.FIRST) return !claimedBy.isEmpty();
        return false;
    }
    /**
     * Returns -1 when there is no expiry, otherwise a value clamped at 0; e.g. a limit of 300 with
     * 120.5 s elapsed gives 300 - 120 = 180.
     */
    public long secondsRemaining() {
        if (expireAfterSeconds <= 0) return -1;
        return Math.max(0, expireAfterSeconds - ((System.currentTimeMillis() - spawnedAt) / 1000L));
    }

    @Override
    public String toString() {
        return "ActiveDrop{" + activeId + ", def=" + definitionId
                + ", pos=[" + (int)x + "," + (int)y + "," + (int)z + "], world=" + world + "}";
    }
}
