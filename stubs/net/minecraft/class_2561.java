package net.minecraft;

/** Stand-in for Minecraft's Text: a plain string, format codes kept. */
public class class_2561 {
    private final String text;

    private class_2561(String text) { this.text = text == null ? "" : text; }

    public static class_2561 method_30163(String text) { return new class_2561(text); }
    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public String getString() { return text; }

    /** The text without its § format codes, as a player reads it. */
    public String plain() { return text.replaceAll("§.", ""); }

    @Override public String toString() { return text; }
}
