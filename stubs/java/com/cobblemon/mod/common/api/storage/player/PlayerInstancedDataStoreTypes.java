// Stand-in for Cobblemon's PlayerInstancedDataStoreTypes: the per-player data kinds (the Pokédex).
package com.cobblemon.mod.common.api.storage.player;

public final class PlayerInstancedDataStoreTypes {
    public static final PlayerInstancedDataStoreTypes INSTANCE = new PlayerInstancedDataStoreTypes();
    private final PlayerInstancedDataStoreType pokedex = new PlayerInstancedDataStoreType("pokedex");

    private PlayerInstancedDataStoreTypes() {}

    public PlayerInstancedDataStoreType getPOKEDEX() { return pokedex; }
}
