// Stand-in for Minecraft's Text (class_2561): literal, translatable and empty texts.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_2561 {
    /** Looks a translation key up in the client's language; unknown keys come back unchanged. */
    public static UnaryOperator<String> translations = key -> key;

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text == null ? "" : text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    public static class_2561 method_43473() {
        return new class_2561("", null);
    }

    public String getString() {
        return key == null ? literal : translations.apply(key);
    }

    @Override
    public String toString() { return getString(); }
}
