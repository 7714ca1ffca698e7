// Stand-in for Cobblemon's EvolutionRequirement: a condition an evolution waits for.
package com.cobblemon.mod.common.api.pokemon.evolution.requirement;

public interface EvolutionRequirement {
}
