// Stand-in for Cobblemon's ItemInteractionEvolution: an evolution by using an item (a stone) on
// the Pokémon.
package com.cobblemon.mod.common.api.pokemon.evolution;

import java.util.List;

public class ItemInteractionEvolution extends Evolution {
    public ItemInteractionEvolution() {
        super(List.of());
    }
}
