/*
 * Reads RCTMod trainer data through reflection by class and method name, so the quest code runs
 * whether or not that mod is present. The reflective lookups are repeated on each call and wrapped
 * in catch blocks that return a neutral value: an empty string or set, 0, or Integer.MAX_VALUE
 * meaning unknown. Player data comes from a PlayerState object fetched per call, and the series
 * helpers walk RCTMod's singleton down to a series graph. The completed count is derived from the
 * remaining count.
 */
package torterix.mc.quests;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Best-effort RCTMod integration.
 *
 * All reflection calls are wrapped so that missing/renamed APIs never crash the game.
 */
public final class RctBestEffort {
    private RctBestEffort() {}

    /**
     * Fetches RCTMod's PlayerState object for the player, or null if unavailable.
     */
    public static Object getPlayerState(class_3222 player) {
        try {
            // get is a static method taking a class_1657, hence the null receiver. A missing
            // class, a missing method or a failure inside the call all give null.
            Class<?> playerStateClass = Class.forName("com.gitlab.srcmc.rctmod.api.data.sync.PlayerState");
            Method get = playerStateClass.getMethod("get", class_1657.class);
            return get.invoke(null, player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String getCurrentSeries(class_3222 player) {
        Object ps = getPlayerState(player);
        if (ps == null) return "";
        try {
            // A null result becomes the empty string; any other value is turned into text with
            // toString.
            Object v = ps.getClass().getMethod("getCurrentSeries").invoke(ps);
            return v == null ? "" : v.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static Set<String> getDefeatedTrainerIds(class_3222 player) {
        Object ps = getPlayerState(player);
        if (ps == null) return Collections.emptySet();
        try {
            Object ds = ps.getClass().getMethod("getDefeatedTrainerIds").invoke(ps);
            // The ids are copied into a new HashSet as strings, with nulls dropped. The empty
            // fallback is Collections.emptySet, which rejects additions, so callers must not
            // mutate the result.
            if (ds instanceof Set<?> set) {
                Set<String> out = new HashSet<>();
                for (Object o : set) {
                    if (o != null) out.add(o.toString());
                }
                return out;
            }
        } catch (Throwable ignored) {
        }
        return Collections.emptySet();
    }

    /**
     * Total defeats across all trainers (best-effort).
     * If distinct=true, uses the distinct-trainer sum when available (falls back to total sum).
     */
    public static int getTotalTrainerDefeatCount(class_3222 player, boolean distinct) {
        Object ps = getPlayerState(player);
        if (ps == null) return 0;

        // Preferred: getTrainerDefeatCount(boolean)
        try {
            // getMethod matches declared parameter types exactly, so the overload must take a
            // primitive boolean to be found.
            Method m = ps.getClass().getMethod("getTrainerDefeatCount", boolean.class);
            Object v = m.invoke(ps, distinct);
            if (v instanceof Number n) {
                long l = n.longValue();
                // Results are clamped into int range: 5000000000 becomes Integer.MAX_VALUE and -3
                // becomes 0.
                if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                return (int) Math.max(0, l);
            }
        } catch (Throwable ignored) {
        }

        // Fallback: getTrainerDefeatCount() (total)
        try {
            // Reached when the boolean overload is absent, throws, or returns a non-number. This
            // total ignores the distinct flag.
            Method m = ps.getClass().getMethod("getTrainerDefeatCount");
            Object v = m.invoke(ps);
            if (v instanceof Number n) {
                long l = n.longValue();
                if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                return (int) Math.max(0, l);
            }
        } catch (Throwable ignored) {
        }

        return 0;
    }

    /**
     * Trainer defeat count for a specific trainerId (best-effort).
     */
    public static int getTrainerDefeatCount(class_3222 player, String trainerId) {
        if (trainerId == null || trainerId.isBlank()) return 0;
        Object ps = getPlayerState(player);
        if (ps == null) return 0;
        try {
            Method m = ps.getClass().getMethod("getTrainerDefeatCount", String.class);
            Object v = m.invoke(ps, trainerId);
            if (v instanceof Number n) {
                long l = n.longValue();
                if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                return (int) Math.max(0, l);
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Best-effort estimate for how many trainers are still needed to finish a series.
     *
     * Returns the remaining size from the series graph via reflection,
     * or Integer.MAX_VALUE when it cannot be determined.
     */
    public static int getSeriesRemainingBestEffort(class_3222 player, String seriesId) {
        // Integer.MAX_VALUE serves as the unknown marker here and is returned by every failure
        // branch, so callers must test for it before doing arithmetic.
        if (seriesId == null || seriesId.isBlank()) return Integer.MAX_VALUE;

        // RCTMod API path: RCTMod.getInstance().getTrainerManager().getSeriesManager().getGraph(id).getRemaining(ids).size()
        try {
            Object ps = getPlayerState(player);
            if (ps == null) return Integer.MAX_VALUE;
            // The defeated ids are passed to getRemaining, which must be declared with a Set
            // parameter for the lookup to match.
            Set<String> defeated = getDefeatedTrainerIds(player);

            Class<?> rctModClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
            Object rctMod = rctModClass.getMethod("getInstance").invoke(null);
            if (rctMod == null) return Integer.MAX_VALUE;

            Object trainerManager = rctMod.getClass().getMethod("getTrainerManager").invoke(rctMod);
            if (trainerManager == null) return Integer.MAX_VALUE;

            Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
            if (seriesManager == null) return Integer.MAX_VALUE;

            Object graph = seriesManager.getClass().getMethod("getGraph", String.class).invoke(seriesManager, seriesId);
            if (graph == null) return Integer.MAX_VALUE;

            Object remainingGraph;
            try {
                remainingGraph = graph.getClass().getMethod("getRemaining", Set.class).invoke(graph, defeated);
            } catch (Throwable ignored) {
                remainingGraph = null;
            }

            int remaining;
            try {
                // The cast unboxes the reflected result, so a size method returning anything other
                // than an Integer lands in the catch and yields the unknown marker.
                remaining = remainingGraph == null ? Integer.MAX_VALUE : (int) remainingGraph.getClass().getMethod("size").invoke(remainingGraph);
            } catch (Throwable ignored) {
                remaining = Integer.MAX_VALUE;
            }
            return remaining;
        } catch (Throwable ignored) {
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Returns the number of trainers already defeated in a series (best-effort).
     *
     * Uses: series_total_count - remaining_count.
     */
    public static int getSeriesCompletedCountBestEffort(class_3222 player, String seriesId) {
        int remaining = getSeriesRemainingBestEffort(player, seriesId);
        // An unknown remaining count reports zero completed rather than guessing.
        if (remaining == Integer.MAX_VALUE) {
            return 0;
        }

        try {
            Class<?> rctModClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
            Object rctMod = rctModClass.getMethod("getInstance").invoke(null);
            if (rctMod == null) return 0;

            Object trainerManager = rctMod.getClass().getMethod("getTrainerManager").invoke(rctMod);
            if (trainerManager == null) return 0;

            Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
            if (seriesManager == null) return 0;

            Object graph = seriesManager.getClass().getMethod("getGraph", String.class).invoke(seriesManager, seriesId);
            if (graph == null) return 0;

            int total;
            try {
                // total is the size of the full series graph. For example, total 10 and remaining
                // 3 give 7 done; if remaining exceeds total, the result is clamped to 0.
                total = (int) graph.getClass().getMethod("size").invoke(graph);
            } catch (Throwable ignored) {
                total = 0;
            }
            if (total <= 0 || total == Integer.MAX_VALUE) return 0;
            int done = total - remaining;
            return Math.max(0, done);
        } catch (Throwable ignored) {
        }

        return 0;
    }

    /**
     * Checks if a series id is the player's currently selected series (best-effort, case-insensitive).
     */
    public static boolean isCurrentSeries(class_3222 player, String seriesId) {
        if (seriesId == null) return false;
        // Both sides are trimmed and compared ignoring case, so " Series_A " matches series_a.
        return seriesId.trim().equalsIgnoreCase(getCurrentSeries(player).trim());
    }

    /**
     * Trims and lower-cases with Locale.ROOT so results do not depend on the server locale; null
     * becomes the empty string.
     */
    public static String normalize(String s) {
        if (s == null) return "";
        return s.trim().toLowerCase(Locale.ROOT);
    }
}
