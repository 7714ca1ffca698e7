// Stand-in for the fabric-permissions-api's Permissions: nodes granted or denied per player
// (set by the host's "perm" line); a node nobody set falls back to the source's level.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

import java.util.HashMap;
import java.util.Map;

public final class Permissions {
    private static final Map<String, Boolean> NODES = new HashMap<>();

    private Permissions() {}

    public static void set(String playerName, String node, boolean value) {
        NODES.put(playerName + " " + node, value);
    }

    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        if (source.method_9228() instanceof class_3222 player) {
            Boolean set = NODES.get(player.method_5820() + " " + permission);
            if (set != null) return set;
        }
        return source.method_9259(defaultRequiredLevel);
    }
}
