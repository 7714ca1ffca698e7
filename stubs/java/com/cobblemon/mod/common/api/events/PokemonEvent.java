// Stand-in for Cobblemon's Pokémon events (experience, EVs, healing, fainting, sending out,
// recalling, level up, friendship, aspects, held and cosmetic items): the Pokémon, whose player is
// its owner, and the amount gained or healed where there is one.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokemonEvent {
    private final Pokemon pokemon;
    private final int amount;

    public PokemonEvent(Pokemon pokemon, int amount) {
        this.pokemon = pokemon;
        this.amount = amount;
    }

    public Pokemon getPokemon() { return pokemon; }

    public int getAmount() { return amount; }
}
