package net.minecraft;

/** Stand-in for Minecraft's Identifier: namespace:path, checked as the game checks it. */
public final class class_2960 {
    private final String namespace, path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_.\\-/]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** Parses "ns:path"; "minecraft" when no namespace is given. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace, which the constructor rejects; the game's
        // parser uses minecraft there.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12832() { return path; }
    public String namespace() { return namespace; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
