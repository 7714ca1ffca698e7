// Stand-in for Cobblemon's BattleFledEvent: the battle and the player's actor that fled it.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.PokemonBattle;

public class BattleFledEvent {
    private final PokemonBattle battle;
    private final BattleActor actor;

    public BattleFledEvent(PokemonBattle battle, BattleActor actor) {
        this.battle = battle;
        this.actor = actor;
    }

    public PokemonBattle getBattle() { return battle; }

    public BattleActor getActor() { return actor; }
}
