// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle and its health (0 once fainted).
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final int health;

    public BattlePokemon(Pokemon originalPokemon, int health) {
        this.originalPokemon = originalPokemon;
        this.health = health;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }

    public int getHealth() { return health; }
}
