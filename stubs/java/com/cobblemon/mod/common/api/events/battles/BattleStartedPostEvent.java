// Stand-in for Cobblemon's BattleStartedPostEvent: a battle that has just started.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.battles.PokemonBattle;

public class BattleStartedPostEvent {
    private final PokemonBattle battle;

    public BattleStartedPostEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() { return battle; }
}
