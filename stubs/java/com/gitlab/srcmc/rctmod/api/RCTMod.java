// Stand-in for RCTMod (Radical Cobblemon Trainers): the trainer manager, its series manager and
// each series' graph of trainers. The host defines a series with
// RCTMod.getInstance().getTrainerManager().getSeriesManager().putGraph(id, trainerIds).
package com.gitlab.srcmc.rctmod.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RCTMod {
    private static final RCTMod INSTANCE = new RCTMod();
    private final TrainerManager trainerManager = new TrainerManager();

    private RCTMod() {}

    public static RCTMod getInstance() { return INSTANCE; }

    public TrainerManager getTrainerManager() { return trainerManager; }

    public static final class TrainerManager {
        private final SeriesManager seriesManager = new SeriesManager();

        public SeriesManager getSeriesManager() { return seriesManager; }
    }

    public static final class SeriesManager {
        private final Map<String, SeriesGraph> graphs = new ConcurrentHashMap<>();

        /** The series' graph, or null for an unknown series. */
        public SeriesGraph getGraph(String seriesId) { return graphs.get(seriesId); }

        public void putGraph(String seriesId, List<String> trainerIds) {
            graphs.put(seriesId, new SeriesGraph(trainerIds));
        }
    }

    /** The trainers of a series. */
    public static final class SeriesGraph {
        private final List<String> trainerIds;

        public SeriesGraph(List<String> trainerIds) {
            this.trainerIds = List.copyOf(trainerIds);
        }

        /** The part of the series not yet defeated. */
        public SeriesGraph getRemaining(Set<String> defeatedTrainerIds) {
            List<String> remaining = new ArrayList<>(trainerIds);
            remaining.removeAll(defeatedTrainerIds);
            return new SeriesGraph(remaining);
        }

        public int size() { return trainerIds.size(); }
    }
}
