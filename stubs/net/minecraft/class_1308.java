package net.minecraft;

import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

/**
 * Stand-in for Minecraft's MobEntity: takes its attributes from the defaults registered for its
 * type, and fails, as the game does, when its type has none.
 */
public abstract class class_1308 extends class_1297 {
    public final Map<class_1320, Double> attributes;
    public boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 defaults = FabricDefaultAttributeRegistry.get(type);
        if (defaults == null) throw new IllegalStateException("No default attributes for " + class_7923.field_41177.method_10221(type));
        this.attributes = Map.copyOf(defaults.values);
    }

    public static class_5132.class_5133 method_26828() { return new class_5132.class_5133(); }

    protected void method_5959() {}
    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
    public class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
}
