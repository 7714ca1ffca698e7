/*
 * Keeps a shared registry that maps quest type names to handlers, each computing a player's
 * current progress number for a custom quest definition. registerBuiltIns fills the static map,
 * and register and get both trim and upper-case the name, so lookups ignore case and surrounding
 * spaces. current finds the handler named by the definition's type, runs it, and turns negative
 * results or thrown errors into 0. Most handlers read counters from PlayerProgress, daily ones
 * pass today's key from DailyQuestsManager, and the rest ask RctBestEffort or JobsCobbBestEffort.
 * Built-in types only resolve after registerBuiltIns has run; before that, current returns 0 for
 * them.
 */
package torterix.mc.quests;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class CustomQuestTypes {
    /**
     * Keys are stored already normalized to trimmed upper case. ConcurrentHashMap lets
     * registration and lookups run from different threads, but it rejects null keys and values,
     * which is why register refuses a null handler.
     */
    private static final Map<String, CustomQuestType> TYPES = new ConcurrentHashMap<>();

    private CustomQuestTypes() {
    }

    /**
     * Each call puts fresh lambdas under the same keys, so calling it again, or after a custom
     * register with a built-in name, replaces the earlier handler.
     */
    public static void registerBuiltIns() {
        register("COUNT_CAPTURES_WITH_BALL", (player, progress, def) -> {
            // A definition without params, or with a blank ballId, yields 0, so the quest never
            // advances instead of counting captures with every ball.
            String ballId = def.params == null ? null : def.params.ballId;
            if (ballId == null || ballId.isBlank()) return 0;
            return progress.getCapturedByPokeBall(ballId);
        });

        register("COUNT_HOPLA_BRACKET", (player, progress, def) -> {
            // The bracket is a nullable Integer, so a missing value becomes 0. Any bracket of 0 or
            // below also yields 0; a bracket of 3 reads the first-catch count stored for bracket
            // 3.
            int bracket = def.params == null || def.params.bracket == null ? 0 : def.params.bracket;
            if (bracket <= 0) return 0;
            return progress.getHoplaFirstCatchForBracket(bracket);
        });

        register("COUNT_SHOULDER_MOUNTS", (player, progress, def) -> {
            return progress.getShoulderMountedSpecies().size();
        });

        register("COUNT_RCT_TRAINER_VICTORIES", (player, progress, def) -> progress.getRctTrainerVictories());

        register("COUNT_RCT_NO_FAINT_VICTORIES", (player, progress, def) -> progress.getRctNoFaintVictories());

        register("COUNT_RCT_NO_ITEM_VICTORIES", (player, progress, def) -> progress.getRctNoItemVictories());

        register("COUNT_RCT_FAST_VICTORIES", (player, progress, def) -> progress.getRctFastVictories());

        register("COUNT_EVOLUTIONS", (player, progress, def) -> progress.getEvolutionCount());

        // Unlike most handlers, this one derives its count from the player and progress through
        // TypeQuestManager rather than from a stored counter.
        register("COUNT_POKEDEX_SPECIES", (player, progress, def) -> TypeQuestManager.getObtainedSpecies(player, progress).size());

        // --- Daily quest types (reset per server-local day) ---
        register("DAILY_DISTINCT_CAPTURES", (player, progress, def) -> {
            // The day key is computed on every evaluation, so after the server-local day changes,
            // the same progress is read under the new key.
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyDistinctCapturedSpeciesCount(today);
        });

        register("DAILY_EVOLUTIONS", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyEvolutionDelta(today);
        });

        register("DAILY_CAPTURES_WITH_BALL", (player, progress, def) -> {
            String ballId = def.params == null ? null : def.params.ballId;
            if (ballId == null || ballId.isBlank()) return 0;
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyCapturedByPokeBallDelta(today, ballId);
        });

        register("DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            // The reset runs before the species and completion reads, so both are taken after any
            // date-based reset for today's key.
            progress.resetDailyEvolveToFinalIfDateMismatch(today);

            String speciesId = def.params == null ? null : def.params.speciesId;
            if (speciesId == null || speciesId.isBlank()) return 0;

            // The species must equal the tracked one exactly, with case counting. The handler
            // returns only 0 or 1, so a quest of this type can only reach a target of 1.
            if (!speciesId.equals(progress.getDailyEvolveToFinalSpeciesId())) return 0;
            return progress.isDailyEvolveToFinalCompleted() ? 1 : 0;
        });

        register("DAILY_RCT_TRAINER_VICTORIES", (player, progress, def) -> {
            // The delta getters take no date, so the reset for today's key must come first;
            // otherwise a count kept from an earlier day could be returned.
            progress.resetDailyRctIfDateMismatch(DailyQuestsManager.todayKey());
            return progress.getDailyRctTrainerVictoriesDelta();
        });

        register("DAILY_RCT_NO_FAINT_VICTORIES", (player, progress, def) -> {
            progress.resetDailyRctIfDateMismatch(DailyQuestsManager.todayKey());
            return progress.getDailyRctNoFaintVictoriesDelta();
        });

        register("DAILY_RCT_NO_ITEM_VICTORIES", (player, progress, def) -> {
            progress.resetDailyRctIfDateMismatch(DailyQuestsManager.todayKey());
            return progress.getDailyRctNoItemVictoriesDelta();
        });

        register("DAILY_RCT_FAST_VICTORIES", (player, progress, def) -> {
            progress.resetDailyRctIfDateMismatch(DailyQuestsManager.todayKey());
            return progress.getDailyRctFastVictoriesDelta();
        });

        // --- Daily: gameplay events (best-effort) ---
        register("DAILY_TRADES", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyTradeDelta(today);
        });

        register("DAILY_LEVEL_UPS", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyLevelUpDelta(today);
        });

        register("DAILY_BATTLES_STARTED", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyBattleStartedDelta(today);
        });

        register("DAILY_BATTLES_WON", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyBattleVictoryDelta(today);
        });

        register("DAILY_BATTLES_FLED", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyBattleFledDelta(today);
        });

        register("DAILY_SHINY_ROLLS", (player, progress, def) -> {
            String today = DailyQuestsManager.todayKey();
            return progress.getDailyShinyRollDelta(today);
        });

        // --- Gameplay counters ---
        register("COUNT_BERRY_HARVESTS", (player, progress, def) -> progress.getBerryHarvestCount());
        register("COUNT_FOSSILS_REVIVED", (player, progress, def) -> progress.getFossilRevivedCount());
        register("COUNT_TRADES", (player, progress, def) -> progress.getTradeCount());

        // Running totals are returned as the int the handler signature requires, not as counts of
        // events.
        register("SUM_XP_GAINED", (player, progress, def) -> progress.getXpGainedTotal());
        register("SUM_EV_GAINED", (player, progress, def) -> progress.getEvGainedTotal());

        register("COUNT_POKEMON_HEALED", (player, progress, def) -> progress.getPokemonHealedCount());
        register("SUM_HEAL_AMOUNT", (player, progress, def) -> progress.getHealAmountTotal());

        register("COUNT_POKEMON_FAINTED", (player, progress, def) -> progress.getPokemonFaintedCount());
        register("COUNT_POKEMON_SENT", (player, progress, def) -> progress.getPokemonSentCount());
        register("COUNT_POKEMON_RECALLED", (player, progress, def) -> progress.getPokemonRecallCount());

        register("COUNT_LEVEL_UPS", (player, progress, def) -> progress.getLevelUpCount());
        register("COUNT_FRIENDSHIP_UPDATES", (player, progress, def) -> progress.getFriendshipUpdateCount());

        register("COUNT_APRICORN_HARVESTS", (player, progress, def) -> progress.getApricornHarvestCount());
        register("COUNT_BATTLES_STARTED", (player, progress, def) -> progress.getBattleStartedCount());
        register("COUNT_BATTLES_FLED", (player, progress, def) -> progress.getBattleFledCount());
        register("COUNT_BATTLES_WON", (player, progress, def) -> progress.getBattleVictoryCount());

        register("COUNT_SHINY_ROLLS", (player, progress, def) -> progress.getShinyRollCount());
        register("COUNT_ASPECTS_CHANGED", (player, progress, def) -> progress.getAspectsChangedCount());
        register("COUNT_HELD_ITEM_SWAPS", (player, progress, def) -> progress.getHeldItemSwapCount());
        register("COUNT_COSMETIC_ITEM_SWAPS", (player, progress, def) -> progress.getCosmeticItemSwapCount());
        register("COUNT_EGGS_COLLECTED", (player, progress, def) -> progress.getEggCollectedCount());
        register("COUNT_EGGS_HATCHED", (player, progress, def) -> progress.getEggHatchedCount());

        register("EVOLVE_WITH_STONE", (player, progress, def) -> progress.getEvolveStoneCount());
        register("EVOLVE_BY_FRIENDSHIP", (player, progress, def) -> progress.getEvolveFriendshipCount());
        register("HATCH_PERFECT_IV", (player, progress, def) -> progress.getPerfectIvEggHatchCount());
        register("CATCH_SHINY", (player, progress, def) -> progress.getShinyPokemonCapturedCount());
        register("CATCH_JUMBO", (player, progress, def) -> progress.getJumboPokemonCapturedCount());
        register("CATCH_TEENY", (player, progress, def) -> progress.getTeenyPokemonCapturedCount());
        register("DEFEAT_WILD", (player, progress, def) -> progress.getWildPokemonDefeatedCount());
        register("DEFEAT_BOSS", (player, progress, def) -> progress.getWildBossDefeatedCount());
        register("PLANT_BERRY", (player, progress, def) -> progress.getBerryPlantedCount());

        // --- Fishing (best-effort) ---
        register("COUNT_FISHING_CASTS", (player, progress, def) -> progress.getFishingCastCount());
        register("COUNT_FISHING_REELS", (player, progress, def) -> progress.getFishingReelCount());
        register("COUNT_FISHING_BAIT_CONSUMED", (player, progress, def) -> progress.getFishingBaitConsumedCount());
        register("COUNT_FISHING_BOBBER_SPAWNS", (player, progress, def) -> progress.getFishingBobberSpawnCount());

        // --- RCT (Radical Cobblemon Trainers) - best-effort ---
        register("RCT_DEFEAT_COUNT_TOTAL", (player, progress, def) -> {
            // The boolean argument is the only difference from RCT_DEFEAT_COUNT_DISTINCT below,
            // which passes true for the same player.
            return RctBestEffort.getTotalTrainerDefeatCount(player, false);
        });

        register("RCT_DEFEAT_COUNT_DISTINCT", (player, progress, def) -> {
            return RctBestEffort.getTotalTrainerDefeatCount(player, true);
        });

        register("RCT_DEFEATED_TRAINER_IDS", (player, progress, def) -> {
            // Progress is the number of entries in the returned id collection.
            return RctBestEffort.getDefeatedTrainerIds(player).size();
        });

        register("RCT_API_BATTLES_STARTED", (player, progress, def) -> {
            return progress.getRctApiBattleStartedCount();
        });

        register("RCT_API_BATTLES_ENDED", (player, progress, def) -> {
            return progress.getRctApiBattleEndedCount();
        });

        register("RCT_API_TRAINERS_REGISTERED", (player, progress, def) -> {
            return progress.getRctApiTrainerRegisteredCount();
        });

        register("RCT_API_TRAINERS_UNREGISTERED", (player, progress, def) -> {
            return progress.getRctApiTrainerUnregisteredCount();
        });

        register("RCT_DEFEATS_FOR_TRAINER", (player, progress, def) -> {
            String trainerId = def.params == null ? null : def.params.trainerId;
            if (trainerId == null || trainerId.isBlank()) return 0;
            return RctBestEffort.getTrainerDefeatCount(player, trainerId);
        });

        register("RCT_SERIES_REMAINING", (player, progress, def) -> {
            // The seriesId is passed on even when null or blank, and RctBestEffort decides what
            // that means.
            String seriesId = def.params == null ? null : def.params.seriesId;
            int rem = RctBestEffort.getSeriesRemainingBestEffort(player, seriesId);
            // Integer.MAX_VALUE from the lookup is reported as 0 rather than as a huge remaining
            // count. For example, a result of 4 stays 4, and MAX_VALUE becomes 0.
            if (rem == Integer.MAX_VALUE) return 0;
            return rem;
        });

        register("RCT_SERIES_COMPLETED", (player, progress, def) -> {
            String seriesId = def.params == null ? null : def.params.seriesId;
            return RctBestEffort.getSeriesCompletedCountBestEffort(player, seriesId);
        });

        register("RCT_CURRENT_SERIES_IS", (player, progress, def) -> {
            String seriesId = def.params == null ? null : def.params.seriesId;
            // The boolean is mapped to 1 or 0, so quests of this type can only target 1.
            return RctBestEffort.isCurrentSeries(player, seriesId) ? 1 : 0;
        });

        // --- JobsCobb integration (best-effort) ---
        register("JOBS_COBB_LEVEL", (player, progress, def) -> {
            // jobId is forwarded without a blank check, unlike ballId or trainerId above.
            String jobId = def.params == null ? null : def.params.jobId;
            return JobsCobbBestEffort.getLevel(player, jobId);
        });

        register("JOBS_COBB_XP", (player, progress, def) -> {
            String jobId = def.params == null ? null : def.params.jobId;
            // Worked clamp: an xp of -5 becomes 0, and 3,000,000,000 becomes 2,147,483,647.
            long xp = JobsCobbBestEffort.getXp(player, jobId);
            // clamp to int for compatibility with CustomQuestType signature
            return (int)Math.min(Integer.MAX_VALUE, Math.max(0, xp));
        });
    }

    /**
     * A null or blank type, or a null handler, is ignored without error. Otherwise " count_trades
     * " is stored as "COUNT_TRADES", and registering the same name twice keeps the last handler.
     */
    public static void register(String type, CustomQuestType handler) {
        if (type == null || type.isBlank() || handler == null) return;
        TYPES.put(type.trim().toUpperCase(Locale.ROOT), handler);
    }

    /**
     * It uses the same normalization as register, so "daily_trades" finds the "DAILY_TRADES"
     * handler. Unknown, null or blank names give null.
     */
    public static CustomQuestType get(String type) {
        if (type == null || type.isBlank()) return null;
        return TYPES.get(type.trim().toUpperCase(Locale.ROOT));
    }

    /**
     * Returns a sorted copy, so callers get alphabetical names and later registrations do not
     * change a set already returned.
     */
    public static Set<String> listTypes() {
        return new TreeSet<>(TYPES.keySet());
    }

    /**
     * Returns 0 whenever any argument is null, the type has no handler, the handler returns a
     * negative number, or it throws. A handler returning -3 gives 0, and one returning 7 gives 7.
     */
    public static int current(class_3222 player, QuestsSavedData.PlayerProgress progress, CustomQuestsLoader.CustomQuestDefinition def) {
        if (player == null || progress == null || def == null) return 0;
        CustomQuestType handler = get(def.type);
        if (handler == null) return 0;
        try {
            return Math.max(0, handler.current(player, progress, def));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Accepts only lowercase ASCII letters, digits, '_' and '-', and needs at least one non-blank
     * character. "daily-1" passes, while "Daily", "a b" and "" fail.
     */
    public static boolean isValidId(String id) {
        if (id == null || id.isBlank()) return false;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-';
            if (!ok) return false;
        }
        return true;
    }

    /**
     * A single abstract method makes this a functional interface, so the built-ins register as
     * lambdas. Results are clamped to at least 0 only when called through current.
     */
    public interface CustomQuestType {
        int current(class_3222 player, QuestsSavedData.PlayerProgress progress, CustomQuestsLoader.CustomQuestDefinition def);
    }
}
