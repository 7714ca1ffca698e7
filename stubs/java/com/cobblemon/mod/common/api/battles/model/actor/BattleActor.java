// Stand-in for Cobblemon's BattleActor: one side of a battle (a player, a wild Pokémon or an NPC
// trainer), its Pokémon and the bag items it used.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

import net.minecraft.class_3222;

public class BattleActor {
    private final ActorType type;
    private final class_3222 player;
    private final List<BattlePokemon> pokemonList;
    private final List<String> itemsUsed;

    public BattleActor(ActorType type, class_3222 player, List<BattlePokemon> pokemonList, List<String> itemsUsed) {
        this.type = type;
        this.player = player;
        this.pokemonList = pokemonList;
        this.itemsUsed = itemsUsed;
    }

    public ActorType getType() { return type; }

    /** The player of a PLAYER actor, else null. */
    public class_3222 getPlayer() { return player; }

    public List<BattlePokemon> getPokemonList() { return pokemonList; }

    public List<String> getItemsUsed() { return itemsUsed; }

    public enum ActorType { PLAYER, WILD, NPC }
}
