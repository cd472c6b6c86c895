/*
 * Creates and registers the airdrop entity type in a static field, and adds default attribute
 * values for it through FabricDefaultAttributeRegistry.
 */
package com.ixletec.airdrop.entity;

import com.ixletec.airdrop.IxleTecDrop;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public final class ModEntities {
    /**
     * The private constructor keeps the class to static members only.
     */
    private ModEntities() {}

    /**
     * Set when ModEntities is first initialized, so calling register() guarantees AIRDROP exists
     * before its attributes are added. The registry id is ixletec-airdrop:airdrop.
     */
    public static final class_1299<AirdropEntity> AIRDROP =
            class_2378.method_10230(
                    class_7923.field_41177,
                    class_2960.method_60655("ixletec-airdrop", "airdrop"),
                    class_1299.class_1300.method_5903(AirdropEntity::new, class_1311.field_17715)
                            .method_17687(1.2f, 1.0f)
                            .method_27299(128)
                            .method_27300(1)
                            .build()
            );

    public static void register() {
        FabricDefaultAttributeRegistry.register(AIRDROP,
                class_1308.method_26828()
                        .method_26868(class_5134.field_23716, 9999.0)
                        .method_26868(class_5134.field_23719, 0.0)
        );
        IxleTecDrop.LOGGER.info("[IxleTec Airdrop] Entidades registradas.");
    }
}
