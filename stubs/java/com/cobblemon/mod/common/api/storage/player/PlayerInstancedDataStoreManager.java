// Stand-in for Cobblemon's PlayerInstancedDataStoreManager: per-player data by uuid and kind, here
// the Pokédex, kept in memory for the life of the JVM.
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class PlayerInstancedDataStoreManager {
    private final Map<UUID, PokedexManager> pokedexes = new ConcurrentHashMap<>();

    /** The player's data of this kind; null for a kind this stand-in does not keep. */
    public Object getGenericData(UUID playerId, PlayerInstancedDataStoreType type) {
        if (type != PlayerInstancedDataStoreTypes.INSTANCE.getPOKEDEX()) return null;
        return pokedexes.computeIfAbsent(playerId, id -> new PokedexManager());
    }

    public PokedexManager getPokedexData(class_3222 player) {
        return (PokedexManager) getGenericData(player.method_5667(), PlayerInstancedDataStoreTypes.INSTANCE.getPOKEDEX());
    }
}
