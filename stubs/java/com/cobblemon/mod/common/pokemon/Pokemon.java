// Stand-in for Cobblemon's Pokemon: one individual with its species, uuid, owner, level, shiny
// flag, aspects (e.g. "jumbo", "teeny", "boss"), IVs per stat and the ball it was caught in.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private class_3222 owner;
    private int level = 1;
    private boolean shiny;
    private final Set<String> aspects = new HashSet<>();
    private final Map<String, Integer> ivs = new HashMap<>();
    private PokeBall caughtBall;

    public Pokemon(Species species, class_3222 owner) {
        this.species = species;
        this.owner = owner;
    }

    public UUID getUuid() { return uuid; }

    public Species getSpecies() { return species; }

    public void setSpecies(Species species) { this.species = species; }

    /** The owning player while online, else null. */
    public class_3222 getOwnerPlayer() { return owner; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean getShiny() { return shiny; }

    public void setShiny(boolean shiny) { this.shiny = shiny; }

    /** Mutable set of aspects. */
    public Set<String> getAspects() { return aspects; }

    /** Mutable map of IVs by stat name ("hp", "attack", ...), each 0..31. */
    public Map<String, Integer> getIvs() { return ivs; }

    public PokeBall getCaughtBall() { return caughtBall; }

    public void setCaughtBall(PokeBall caughtBall) { this.caughtBall = caughtBall; }
}
