// Stand-in for Cobblemon's PokeBalls: the list of ball types.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.List;

import net.minecraft.class_2960;

public final class PokeBalls {
    /**
     * Only five balls, unlike Cobblemon, which registers many more.
     */
    private static final List<PokeBall> ALL = List.of(
            new PokeBall(new class_2960("cobblemon", "poke_ball")),
            new PokeBall(new class_2960("cobblemon", "great_ball")),
            new PokeBall(new class_2960("cobblemon", "ultra_ball")),
            new PokeBall(new class_2960("cobblemon", "quick_ball")),
            new PokeBall(new class_2960("cobblemon", "master_ball")));

    private PokeBalls() {}

    public static List<PokeBall> all() { return ALL; }

    /** The ball with this id, or null. */
    public static PokeBall getPokeBall(class_2960 id) {
        for (PokeBall b : ALL) {
            if (b.getName().equals(id)) return b;
        }
        return null;
    }
}
