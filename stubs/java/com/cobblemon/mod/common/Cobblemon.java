// Stand-in for Cobblemon's main object: reaches the player data manager (and through it the
// Pokédex).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final PlayerInstancedDataStoreManager playerDataManager = new PlayerInstancedDataStoreManager();

    private Cobblemon() {}

    public PlayerInstancedDataStoreManager getPlayerDataManager() { return playerDataManager; }
}
