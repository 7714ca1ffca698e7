// Stand-in for Cobblemon's Species: one species read from stubs/resources/cobblemon/species.json
// (name, national dex number, types, labels such as "gen1", shoulder flag, evolution results).
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2960;

public class Species {
    private String name;
    private int dex;
    private List<String> types = List.of();
    private Set<String> labels = Set.of();
    private boolean shoulderMountable;
    private List<String> evolutions = List.of();

    public String getName() { return name; }

    public int getNationalPokedexNumber() { return dex; }

    public class_2960 getResourceIdentifier() {
        return new class_2960("cobblemon", name.toLowerCase(Locale.ROOT));
    }

    /** Lower-case type names, primary type first. */
    public List<String> getTypes() { return types; }

    public Set<String> getLabels() { return labels; }

    public boolean getShoulderMountable() { return shoulderMountable; }

    /** Ids of the species this one evolves into. */
    public List<class_2960> getEvolutions() {
        return evolutions.stream().map(path -> new class_2960("cobblemon", path)).toList();
    }
}
