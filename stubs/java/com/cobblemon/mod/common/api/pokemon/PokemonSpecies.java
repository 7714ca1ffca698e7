// Stand-in for Cobblemon's PokemonSpecies registry: the species listed in
// stubs/resources/cobblemon/species.json, all implemented.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static List<Species> species;

    private PokemonSpecies() {}

    public static synchronized List<Species> getImplemented() {
        if (species == null) {
            // Reads a bundled JSON once, every entry counted implemented; Cobblemon loads species
            // from data and filters unimplemented ones.
            try (Reader r = new InputStreamReader(PokemonSpecies.class.getResourceAsStream("/cobblemon/species.json"), StandardCharsets.UTF_8)) {
                species = List.of(new Gson().fromJson(r, Species[].class));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read cobblemon/species.json", e);
            }
        }
        return species;
    }

    public static Species getByIdentifier(class_2960 id) {
        for (Species s : getImplemented()) {
            if (s.getResourceIdentifier().equals(id)) return s;
        }
        return null;
    }
}
