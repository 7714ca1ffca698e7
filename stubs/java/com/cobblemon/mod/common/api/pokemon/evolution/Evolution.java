// Stand-in for Cobblemon's Evolution: one way to evolve, with its requirements (e.g. friendship).
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.evolution.requirement.EvolutionRequirement;

import java.util.List;

public class Evolution {
    private final List<EvolutionRequirement> requirements;

    public Evolution(List<EvolutionRequirement> requirements) {
        this.requirements = requirements;
    }

    public List<EvolutionRequirement> getRequirements() { return requirements; }
}
