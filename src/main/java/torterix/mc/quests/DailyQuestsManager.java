/*
 * Picks the day's quest ids and tracks one daily quest kind: catch a given species, then evolve
 * that same Pokémon into a species with no further evolutions. ensureSelected builds a pool from
 * the loaded definitions, draws ids with a Random seeded from the date key, and stores them with
 * the date in QuestsSavedData. The capture and evolution hooks call it first, so a selection
 * exists before they read it. The capture hook records a species and uuid on the player's
 * progress, and the evolution hook marks completion only when that uuid reaches a final species.
 */
package torterix.mc.quests;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import net.minecraft.class_3222;

/**
 * Runtime handler for DailyQuests.
 */
public final class DailyQuestsManager {

    private DailyQuestsManager() {
    }

    /**
     * BASIC_ISO_DATE gives eight digits (year, month, day) with no separators, which lets
     * selectDailyQuestIds parse the key as a long seed.
     */
    private static final DateTimeFormatter DATE_KEY = DateTimeFormatter.BASIC_ISO_DATE;

    /**
     * Uses the system default zone, so the key changes at the server's local midnight. Any failure
     * yields an empty string, and ensureSelected then does nothing.
     */
    public static String todayKey() {
        try {
            LocalDate d = LocalDate.now(ZoneId.systemDefault());
            return d.format(DATE_KEY);
        } catch (Throwable t) {
            return "";
        }
    }

    public static void ensureSelected(class_3222 player) {
        if (player == null)
            return;
        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled)
            return;

        // getDailyQuestIds and setDailySelection take no player, so the selection lives on the
        // saved-data object and is shared by every player resolving to it.
        QuestsSavedData data = QuestsSavedData.get(player.method_51469());
        String today = todayKey();
        if (today.isBlank())
            return;

        List<String> existing = data.getDailyQuestIds();
        // A selection is kept only if it is dated today and non-empty; an empty stored list, as an
        // empty pool leaves, is rebuilt on every call.
        if (today.equals(data.getDailyDate()) && existing != null && !existing.isEmpty()) {
            return;
        }

        List<DailyQuestsLoader.DailyQuestDefinition> pool = new ArrayList<>();
        for (DailyQuestsLoader.DailyQuestDefinition d : DailyQuestsLoader.getQuests()) {
            if (d == null)
                continue;
            // A null flag counts as enabled; only an explicit false drops the definition.
            if (d.enabled != null && !Boolean.TRUE.equals(d.enabled))
                continue;
            pool.add(d);
        }

        // The seed depends only on the date, so the same pool in the same order gives the same ids
        // on every rebuild that day.
        List<String> selected = selectDailyQuestIds(pool, cfg.questsPerDay, today);
        data.setDailySelection(today, selected);
        data.setDirty();
    }

    /**
     * Draws up to count distinct ids, each draw weighted over the definitions not yet used. The
     * result can be shorter than count when usable definitions run out or a pick has a blank id.
     */
    private static List<String> selectDailyQuestIds(List<DailyQuestsLoader.DailyQuestDefinition> pool, int count,
            String todayKey) {
        if (pool == null || pool.isEmpty() || count <= 0)
            return List.of();
        int safeCount = Math.min(count, pool.size());

        // Deterministic per day.
        long seed = 0L;
        try {
            // A non-numeric key leaves the seed at 0.
            seed = Long.parseLong(todayKey); // yyyyMMdd
        } catch (Throwable ignored) {
        }
        Random rnd = new Random(seed);

        List<String> out = new ArrayList<>(safeCount);
        // Tracking ids rather than objects means two definitions sharing an id are both excluded
        // once either is picked.
        java.util.Set<String> used = new HashSet<>();
        for (int i = 0; i < safeCount; i++) {
            DailyQuestsLoader.DailyQuestDefinition pick = weightedPick(pool, used, rnd);
            if (pick == null || pick.id == null || pick.id.isBlank())
                break;
            out.add(pick.id);
            used.add(pick.id);
        }
        return out;
    }

    /**
     * The first pass sums the weights of usable entries. The second walks a running total until it
     * exceeds a roll in [0, total). A null or sub-1 weight counts as 1, so each usable entry can
     * win. With weights 3 and 1 the total is 4: rolls 0 to 2 pick the first entry and roll 3 the
     * second.
     */
    private static DailyQuestsLoader.DailyQuestDefinition weightedPick(List<DailyQuestsLoader.DailyQuestDefinition> pool,
            java.util.Set<String> used, Random rnd) {
        int total = 0;
        for (DailyQuestsLoader.DailyQuestDefinition d : pool) {
            if (d == null || d.id == null)
                continue;
            if (used != null && used.contains(d.id))
                continue;
            int w = (d.weight == null) ? 1 : Math.max(1, d.weight);
            total += w;
        }
        if (total <= 0)
            return null;

        int roll = rnd.nextInt(total);
        int acc = 0;
        for (DailyQuestsLoader.DailyQuestDefinition d : pool) {
            if (d == null || d.id == null)
                continue;
            if (used != null && used.contains(d.id))
                continue;
            // This pass must use exactly the filter and weighting of the summing pass, or the roll
            // could fall past the accumulated range.
            int w = (d.weight == null) ? 1 : Math.max(1, d.weight);
            acc += w;
            if (roll < acc)
                return d;
        }
        return null;
    }

    /**
     * A linear scan in which, with duplicate ids, the first definition in load order wins.
     */
    public static DailyQuestsLoader.DailyQuestDefinition findById(String id) {
        if (id == null || id.isBlank())
            return null;
        for (DailyQuestsLoader.DailyQuestDefinition d : DailyQuestsLoader.getQuests()) {
            if (d != null && d.id != null && id.equals(d.id))
                return d;
        }
        return null;
    }

    /**
     * The species match is case-sensitive, while the quest type is matched ignoring case.
     */
    public static void onPokemonCaptured(class_3222 player, Object capturedPokemon,
            String capturedSpeciesId) {
        if (player == null)
            return;
        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled)
            return;
        ensureSelected(player);

        String today = todayKey();
        QuestsSavedData data = QuestsSavedData.get(player.method_51469());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
        progress.resetDailyEvolveToFinalIfDateMismatch(today);
        if (progress.isDailyEvolveToFinalCompleted())
            return;

        List<String> selected = data.getDailyQuestIds();
        if (selected == null || selected.isEmpty())
            return;

        for (String questId : selected) {
            DailyQuestsLoader.DailyQuestDefinition def = findById(questId);
            if (def == null || !"DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY".equalsIgnoreCase(def.type))
                continue;

            String wanted = (def.params == null) ? null : def.params.speciesId;
            if (wanted == null || wanted.isBlank())
                continue;

            if (capturedSpeciesId != null && wanted.equals(capturedSpeciesId)) {
                // Only one Pokémon is tracked: once a species is recorded, later matching captures
                // change nothing.
                if (!progress.getDailyEvolveToFinalSpeciesId().isBlank())
                    return; // already tracking

                String uuid = bestEffortPokemonUuid(capturedPokemon);
                // Without a uuid, the evolution hook could never match this Pokémon, so nothing is
                // recorded.
                if (uuid == null || uuid.isBlank())
                    return;

                progress.setDailyEvolveToFinalSpeciesId(wanted);
                progress.setDailyEvolveToFinalPokemonUuid(uuid);
                progress.setDailyEvolveToFinalCompleted(false);
                data.setDirty();
                return;
            }
        }
    }

    /**
     * Progress changes only when the evolving Pokémon's uuid equals the recorded one and the new
     * species has no evolutions. The new species is not compared with the tracked species id.
     */
    public static void onEvolutionComplete(class_3222 player, Object pokemon, String newSpeciesId) {
        if (player == null)
            return;
        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled)
            return;

        ensureSelected(player);
        String today = todayKey();
        QuestsSavedData data = QuestsSavedData.get(player.method_51469());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
        progress.resetDailyEvolveToFinalIfDateMismatch(today);
        if (progress.isDailyEvolveToFinalCompleted())
            return;
        if (progress.getDailyEvolveToFinalSpeciesId().isBlank()
                || progress.getDailyEvolveToFinalPokemonUuid().isBlank())
            return;

        String uuid = bestEffortPokemonUuid(pokemon);
        if (uuid == null || uuid.isBlank())
            return;
        if (!uuid.equals(progress.getDailyEvolveToFinalPokemonUuid()))
            return;

        if (newSpeciesId == null || newSpeciesId.isBlank())
            return;
        if (!isFinalEvolutionBestEffort(newSpeciesId))
            return;

        progress.setDailyEvolveToFinalCompleted(true);
        data.setDirty();
    }

    /**
     * The parameter is an Object, so this tries a public no-arg getUuid, then getUUID, and
     * converts with String.valueOf. Exceptions fall through to the next attempt, and null means
     * nothing yielded a value.
     */
    private static String bestEffortPokemonUuid(Object pokemon) {
        if (pokemon == null)
            return null;
        try {
            Method m = pokemon.getClass().getMethod("getUuid");
            Object v = m.invoke(pokemon);
            return (v == null) ? null : String.valueOf(v);
        } catch (Throwable ignored) {
        }
        try {
            Method m = pokemon.getClass().getMethod("getUUID");
            Object v = m.invoke(pokemon);
            return (v == null) ? null : String.valueOf(v);
        } catch (Throwable ignored) {
        }
        try {
            Method m = pokemon.getClass().getMethod("getUuid", (Class<?>[]) null);
            Object v = m.invoke(pokemon);
            return (v == null) ? null : String.valueOf(v);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads evolutions through a public getEvolutions or else a declared evolutions field. An
     * empty collection, or none readable, counts as final. An unparsable id, an unknown species or
     * any exception counts as not final.
     */
    private static boolean isFinalEvolutionBestEffort(String speciesId) {
        try {
            net.minecraft.class_2960 rl = net.minecraft.class_2960.method_12829(speciesId);
            if (rl == null)
                return false;
            com.cobblemon.mod.common.pokemon.Species s = com.cobblemon.mod.common.api.pokemon.PokemonSpecies
                    .getByIdentifier(rl);
            if (s == null)
                return false;
            Collection<?> evolutions = null;
            try {
                Method m = s.getClass().getMethod("getEvolutions");
                Object v = m.invoke(s);
                if (v instanceof Collection<?> c)
                    evolutions = c;
            } catch (Throwable ignored) {
            }
            if (evolutions == null) {
                try {
                    java.lang.reflect.Field f = s.getClass().getDeclaredField("evolutions");
                    // getDeclaredField searches only the species' own class, and setAccessible
                    // allows reading a non-public field.
                    f.setAccessible(true);
                    Object v = f.get(s);
                    if (v instanceof Collection<?> c)
                        evolutions = c;
                } catch (Throwable ignored) {
                }
            }
            return (evolutions == null) || evolutions.isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

}
