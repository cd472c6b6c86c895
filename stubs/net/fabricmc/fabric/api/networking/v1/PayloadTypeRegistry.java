package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Stand-in for Fabric's PayloadTypeRegistry: the codec of each client-to-server payload id. */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> PLAY_C2S = new PayloadTypeRegistry<>();
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    /**
     * Only playC2S exists here, unlike Fabric; codec() is this stub's own lookup.
     */
    public static PayloadTypeRegistry<class_2540> playC2S() { return PLAY_C2S; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) { codecs.put(id, codec); }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<? super B, T> codec(class_8710.class_9154<T> id) {
        return (class_9139<? super B, T>) codecs.get(id);
    }
}
