// Stand-in for Cobblemon's FriendshipRequirement: the evolution waits for enough friendship.
package com.cobblemon.mod.common.api.pokemon.evolution.requirement;

public class FriendshipRequirement implements EvolutionRequirement {
}
