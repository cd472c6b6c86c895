package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's NbtCompound: named strings and numbers. */
public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_10549(String key, double value) { values.put(key, value); }
    public void method_10569(String key, int value) { values.put(key, value); }

    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public double method_10574(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
}
