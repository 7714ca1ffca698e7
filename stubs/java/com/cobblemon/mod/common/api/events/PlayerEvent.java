// Stand-in for Cobblemon's player events (capture, berries, apricorns, fossils, shiny rolls, eggs,
// fishing, shoulder mount): the player who acted and, when the event is about one, the Pokémon
// (the one caught, hatched or put on the shoulder).
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public class PlayerEvent {
    private final class_3222 player;
    private final Pokemon pokemon;

    public PlayerEvent(class_3222 player, Pokemon pokemon) {
        this.player = player;
        this.pokemon = pokemon;
    }

    public class_3222 getPlayer() { return player; }

    public Pokemon getPokemon() { return pokemon; }
}
