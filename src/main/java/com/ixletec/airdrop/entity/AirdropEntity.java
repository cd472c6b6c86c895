/*
 * Display entity for an airdrop that descends to a target point, settles, idles, and later
 * despawns, with a GeckoLib animation chosen by its state. The state, target coordinates and style
 * index are kept in field_6011 under the static class_2940 keys, while activeDropId and the
 * counters are plain fields. initFromDrop links the entity and its ActiveDrop in both directions
 * and sets the target. Each method_5773 call then advances one step of the state machine, and on
 * landing it notifies DropManager. Other code moves the entity on through startOpening and
 * startDespawn.
 */
package com.ixletec.airdrop.entity;

import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.manager.DropManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AirdropEntity extends class_1308 implements GeoEntity {

    /**
     * These state codes are saved to tags as raw ints. isFalling tests <= STATE_LANDING, so
     * reordering them would change what counts as falling.
     */
    public static final int STATE_FALLING  = 0;
    public static final int STATE_LANDING  = 1;
    public static final int STATE_IDLE     = 2;
    public static final int STATE_OPENING  = 3;
    public static final int STATE_DESPAWN  = 4;

    private static final RawAnimation ANIM_IDLE    = RawAnimation.begin().thenLoop("0");
    private static final RawAnimation ANIM_OPENING = RawAnimation.begin().thenPlayAndHold("1");

    /**
     * Defaults for all five keys come from method_5693; getVisualStyle maps a VISUAL_STYLE value
     * outside the enum back to CHEST.
     */
    private static final class_2940<Integer> STATE =
            class_2945.method_12791(AirdropEntity.class, class_2943.field_13327);
    private static final class_2940<Float> TARGET_X =
            class_2945.method_12791(AirdropEntity.class, class_2943.field_13320);
    private static final class_2940<Float> TARGET_Y =
            class_2945.method_12791(AirdropEntity.class, class_2943.field_13320);
    private static final class_2940<Float> TARGET_Z =
            class_2945.method_12791(AirdropEntity.class, class_2943.field_13320);
    private static final class_2940<Integer> VISUAL_STYLE =
            class_2945.method_12791(AirdropEntity.class, class_2943.field_13327);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Matches ActiveDrop.activeId; it stays null until initFromDrop runs or a saved tag supplies
     * it.
     */
    private String activeDropId;
    /**
     * Neither counter is written to tags, so after a reload a landing entity waits another full 20
     * calls.
     */
    private int landingTicks = 0;
    private int despawnTicks = 0;

    public AirdropEntity(class_1299<? extends AirdropEntity> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
        this.method_5977(true);
        this.method_5803(true);
        this.method_5684(true);
        this.field_5960 = true;
    }

    @Override protected void method_5959() {}

    /**
     * Target X and Z come from the drop, but target Y comes from the targetY argument. Until this
     * runs, the entity falls toward the default target (0, 64, 0).
     */
    public void initFromDrop(ActiveDrop drop, DropDefinition.VisualStyle style,
                              double spawnY, double targetY) {
        this.activeDropId = drop.activeId;
        drop.displayEntityId = this.method_5667();
        this.field_6011.method_12778(TARGET_X, (float) drop.x);
        this.field_6011.method_12778(TARGET_Y, (float) targetY);
        this.field_6011.method_12778(TARGET_Z, (float) drop.z);
        this.field_6011.method_12778(VISUAL_STYLE, style.ordinal());
        this.field_6011.method_12778(STATE, STATE_FALLING);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // After super, nothing more runs when the world's method_8608 is true. There is no case
        // for STATE_OPENING, so an opening entity stays in that state until something such as
        // startDespawn sets another.
        if (this.method_37908().method_8608()) return;

        switch (this.field_6011.method_12789(STATE)) {
            case STATE_FALLING -> tickFalling();
            case STATE_LANDING -> tickLanding();
            case STATE_IDLE    -> tickIdle();
            case STATE_DESPAWN -> tickDespawn();
        }
    }

    private void tickFalling() {
        double targetX = this.field_6011.method_12789(TARGET_X);
        double targetY = this.field_6011.method_12789(TARGET_Y);
        double targetZ = this.field_6011.method_12789(TARGET_Z);
        // Height above the target. The entity counts as landed anywhere below 0.1 units above the
        // target, including below it.
        double dist    = this.method_23318() - targetY;

        if (dist <= 0.1) {
            // Snapping to the target removes any sideways drift left by the sway, and resetting
            // landingTicks makes LANDING last a full 20 calls.
            this.method_5808(targetX, targetY, targetZ, this.method_36454(), this.method_36455());
            this.method_18799(class_243.field_1353);
            this.field_6011.method_12778(STATE, STATE_LANDING);
            landingTicks = 0;
            if (this.method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11236,
                        targetX, targetY, targetZ,
                        3, 0.5, 0.2, 0.5, 0.1);
                sw.method_8396(null, this.method_24515(),
                        class_3417.field_14928, class_3419.field_15245, 1.5f, 0.7f);
            }
            return;
        }

        // Oscilacion suave (~paracaidas)
        double speed  = dist > 20 ? 0.5 : dist > 5 ? 0.25 : 0.05;
        double sway   = 0.015;
        // Sideways offset of at most 0.015 per call. The sin and cos use different rates of
        // field_6012, so the X and Z sway drift out of step.
        double swayX  = Math.sin(this.field_6012 * 0.08) * sway;
        double swayZ  = Math.cos(this.field_6012 * 0.11) * sway;
        this.method_5784(class_1313.field_6308, new class_243(swayX, -speed, swayZ));
        this.method_18799(class_243.field_1353);

        // Trail particles are emitted one unit above the entity whenever field_6012 is a multiple
        // of 4.
        if (this.method_37908() instanceof class_3218 sw && this.field_6012 % 4 == 0) {
            sw.method_14199(class_2398.field_11204,
                    this.method_23317(), this.method_23318() + 1, this.method_23321(),
                    2, 0.4, 0.2, 0.4, 0.02);
        }
    }

    /**
     * After 20 calls it snaps to the target again and enters IDLE. Because the state change stops
     * further tickLanding calls, DropManager.onEntityLanded fires only once per landing.
     */
    private void tickLanding() {
        landingTicks++;
        this.method_18799(class_243.field_1353);
        if (landingTicks >= 20) {
            double tx = this.field_6011.method_12789(TARGET_X);
            double ty = this.field_6011.method_12789(TARGET_Y);
            double tz = this.field_6011.method_12789(TARGET_Z);
            this.method_5808(tx, ty, tz, this.method_36454(), this.method_36455());
            this.method_18799(class_243.field_1353);
            this.field_6011.method_12778(STATE, STATE_IDLE);
            DropManager.onEntityLanded(this);
            if (this.method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11207,
                        tx, ty + 0.5, tz, 15, 0.3, 2.0, 0.3, 0.04);
            }
        }
    }

    private void tickIdle() {
        this.method_18799(class_243.field_1353);
        if (this.method_37908() instanceof class_3218 sw && this.field_6012 % 40 == 0) {
            sw.method_14199(class_2398.field_11211,
                    this.method_23317(), this.method_23318() + 1, this.method_23321(),
                    3, 0.3, 0.1, 0.3, 0.01);
        }
    }

    /**
     * Particles appear every fourth call, and method_31472 runs once despawnTicks reaches 40.
     * startDespawn resets the counter, so calling it again restarts the countdown.
     */
    private void tickDespawn() {
        despawnTicks++;
        if (this.method_37908() instanceof class_3218 sw && despawnTicks % 4 == 0) {
            sw.method_14199(class_2398.field_11214,
                    this.method_23317(), this.method_23318() + 0.5, this.method_23321(),
                    4, 0.4, 0.4, 0.4, 0.08);
        }
        if (despawnTicks >= 40) this.method_31472();
    }

    /**
     * Only the state and a sound change here. The opening animation follows from animCtrl seeing
     * STATE_OPENING, and no timer moves the entity on from it.
     */
    public void startOpening() {
        this.field_6011.method_12778(STATE, STATE_OPENING);
        if (method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, this.method_24515(),
                    class_3417.field_14982, class_3419.field_15245, 1f, 1f);
        }
    }

    public void startDespawn() { this.field_6011.method_12778(STATE, STATE_DESPAWN); despawnTicks = 0; }
    public boolean isFalling() { return this.field_6011.method_12789(STATE) <= STATE_LANDING; }
    public boolean isIdle()    { return this.field_6011.method_12789(STATE) == STATE_IDLE; }
    public int getState()      { return this.field_6011.method_12789(STATE); }
    public String getActiveDropId() { return activeDropId; }

    /**
     * Any stored index outside the enum falls back to CHEST; e.g. a tag value of 7 gives CHEST.
     */
    public DropDefinition.VisualStyle getVisualStyle() {
        int idx = this.field_6011.method_12789(VISUAL_STYLE);
        DropDefinition.VisualStyle[] values = DropDefinition.VisualStyle.values();
        return (idx >= 0 && idx < values.length)
                ? values[idx] : DropDefinition.VisualStyle.CHEST;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        return class_1269.field_5812;
    }

    @Override public boolean method_5863()  { return true; }
    @Override public boolean method_5732()  { return false; }
    @Override public boolean method_5810()  { return false; }
    @Override public boolean method_49108() { return false; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A single controller named main, with a transition time of 2, drives all animation
        // through animCtrl.
        registrar.add(new AnimationController<>(this, "main", 2, this::animCtrl));
    }

    /**
     * IDLE loops ANIM_IDLE, and OPENING plays ANIM_OPENING once and holds its last frame. All
     * other states stop the controller.
     */
    private PlayState animCtrl(AnimationState<AirdropEntity> state) {
        return switch (this.field_6011.method_12789(STATE)) {
            case STATE_IDLE    -> state.setAndContinue(ANIM_IDLE);
            case STATE_OPENING -> state.setAndContinue(ANIM_OPENING);
            default            -> PlayState.STOP;
        };
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // The default style ordinal 0 maps to CHEST.
        builder.method_56912(STATE,        STATE_FALLING);
        builder.method_56912(TARGET_X,     0f);
        builder.method_56912(TARGET_Y,     64f);
        builder.method_56912(TARGET_Z,     0f);
        builder.method_56912(VISUAL_STYLE, 0);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Each key is applied only if it is present, so a key missing from the tag keeps its
        // current value, which is the default on a fresh entity.
        if (tag.method_10545("activeDropId")) activeDropId = tag.method_10558("activeDropId");
        if (tag.method_10545("targetX"))      this.field_6011.method_12778(TARGET_X, (float) tag.method_10574("targetX"));
        if (tag.method_10545("targetY"))      this.field_6011.method_12778(TARGET_Y, (float) tag.method_10574("targetY"));
        if (tag.method_10545("targetZ"))      this.field_6011.method_12778(TARGET_Z, (float) tag.method_10574("targetZ"));
        if (tag.method_10545("state"))        this.field_6011.method_12778(STATE,    tag.method_10550("state"));
        if (tag.method_10545("visualStyle"))  this.field_6011.method_12778(VISUAL_STYLE, tag.method_10550("visualStyle"));
    }

    @Override
    public void method_5652(class_2487 tag) {
        // Targets are written as doubles and narrowed back to float on load. activeDropId is
        // written only when non-null.
        super.method_5652(tag);
        if (activeDropId != null) tag.method_10582("activeDropId", activeDropId);
        tag.method_10549("targetX", this.field_6011.method_12789(TARGET_X));
        tag.method_10549("targetY", this.field_6011.method_12789(TARGET_Y));
        tag.method_10549("targetZ", this.field_6011.method_12789(TARGET_Z));
        tag.method_10569("state",      this.field_6011.method_12789(STATE));
        tag.method_10569("visualStyle",this.field_6011.method_12789(VISUAL_STYLE));
    }
}
