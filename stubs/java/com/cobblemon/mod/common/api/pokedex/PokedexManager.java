// Stand-in for Cobblemon's PokedexManager: one player's Pokédex, the species caught and how often.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public class PokedexManager {
    private final Map<class_2960, Integer> speciesRecords = new ConcurrentHashMap<>();

    /** Records one catch of this species (Cobblemon does this on every capture). */
    public void catchSpecies(class_2960 speciesId) {
        speciesRecords.merge(speciesId, 1, Integer::sum);
    }

    /** Species id to number of catches. */
    public Map<class_2960, Integer> getSpeciesRecords() { return speciesRecords; }
}
