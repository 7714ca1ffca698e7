// Stand-in for Cobblemon's PokemonBattle: its sides' actors and the turn it reached.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.List;

public class PokemonBattle {
    private final List<BattleActor> actors;
    private final int turn;

    public PokemonBattle(List<BattleActor> actors, int turn) {
        this.actors = actors;
        this.turn = turn;
    }

    public List<BattleActor> getActors() { return actors; }

    public int getTurn() { return turn; }
}
