// Stand-in for Cobblemon's CobblemonEvents: the gameplay events the quests follow, by their names.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;

public final class CobblemonEvents {
    private CobblemonEvents() {}

    /**
     * Every event here is a SimpleObservable of a few shared event types, unlike Cobblemon, where
     * most events have their own event class and many are cancelable.
     */
    public static final SimpleObservable<PlayerEvent> POKEMON_CAPTURED = new SimpleObservable<>();
    public static final SimpleObservable<EvolutionCompleteEvent> EVOLUTION_COMPLETE = new SimpleObservable<>();
    public static final SimpleObservable<BattleStartedPostEvent> BATTLE_STARTED_POST = new SimpleObservable<>();
    public static final SimpleObservable<BattleFledEvent> BATTLE_FLED = new SimpleObservable<>();
    public static final SimpleObservable<BattleVictoryEvent> BATTLE_VICTORY = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> BERRY_HARVEST = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> BERRY_PLANTED = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> APRICORN_HARVESTED = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> FOSSIL_REVIVED = new SimpleObservable<>();
    public static final SimpleObservable<TradeCompletedEvent> TRADE_COMPLETED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> EXPERIENCE_GAINED_EVENT_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> EV_GAINED_EVENT_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> POKEMON_HEALED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> POKEMON_FAINTED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> POKEMON_SENT_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> POKEMON_RECALLED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> LEVEL_UP_EVENT = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> FRIENDSHIP_UPDATED = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> SHINY_CHANCE_CALCULATION = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> POKEMON_ASPECTS_CHANGED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> HELD_ITEM_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonEvent> COSMETIC_ITEM_POST = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> COLLECT_EGG = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> HATCH_EGG_POST = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> POKEROD_CAST_POST = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> POKEROD_REEL = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> BAIT_CONSUMED = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> BOBBER_SPAWN_POKEMON_POST = new SimpleObservable<>();
    public static final SimpleObservable<PlayerEvent> SHOULDER_MOUNT = new SimpleObservable<>();
}
