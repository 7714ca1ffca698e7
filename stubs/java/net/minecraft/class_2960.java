// Stand-in for Minecraft's Identifier (class_2960): a "namespace:path" id.
package net.minecraft;

import java.util.Objects;

public final class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        if (!valid(namespace) || !valid(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-/] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** tryParse: "x" is minecraft:x; an invalid id gives null. */
    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        // An id starting with ':' gets an empty namespace and so gives null here, where the game
        // reads it as minecraft.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        return valid(ns) && valid(path) ? new class_2960(ns, path) : null;
    }

    /**
     * A '/' passes in the namespace too here, while the game allows it only in the path.
     */
    private static boolean valid(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    /** toTranslationKey(prefix): "prefix.namespace.path". */
    public String method_42093(String prefix) {
        return prefix + "." + namespace + "." + path;
    }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, path); }
}
