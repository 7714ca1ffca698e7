// Stand-in for RCTMod's PlayerState: a player's current series and trainer defeats, kept in memory
// per player uuid. The host sets them through setCurrentSeries and addTrainerDefeat.
package com.gitlab.srcmc.rctmod.api.data.sync;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class PlayerState {
    private static final Map<UUID, PlayerState> STATES = new ConcurrentHashMap<>();
    private String currentSeries = "";
    private final Map<String, Integer> defeats = new ConcurrentHashMap<>();

    public static PlayerState get(class_1657 player) {
        return STATES.computeIfAbsent(((class_3222) player).method_5667(), id -> new PlayerState());
    }

    public String getCurrentSeries() { return currentSeries; }

    public void setCurrentSeries(String seriesId) { this.currentSeries = seriesId; }

    public void addTrainerDefeat(String trainerId) {
        defeats.merge(trainerId, 1, Integer::sum);
    }

    public Set<String> getDefeatedTrainerIds() { return Set.copyOf(defeats.keySet()); }

    /** Defeats of every trainer, or the number of distinct trainers defeated. */
    public int getTrainerDefeatCount(boolean distinct) {
        return distinct ? defeats.size() : defeats.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getTrainerDefeatCount(String trainerId) { return defeats.getOrDefault(trainerId, 0); }
}
