// Stand-in for Cobblemon's PlayerInstancedDataStoreType: names one kind of per-player data.
package com.cobblemon.mod.common.api.storage.player;

public class PlayerInstancedDataStoreType {
    private final String id;

    public PlayerInstancedDataStoreType(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
