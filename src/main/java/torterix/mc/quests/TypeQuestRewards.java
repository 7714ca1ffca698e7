/*
 * Decides whether a player may claim each kind of quest reward, returning false for a blank key or
 * a non-positive threshold before it reads any progress. Species-based checks call
 * TypeQuestManager.ensureRequiredBuilt before reading required species sets, then test them
 * against the obtained species. Obtained species are the union of the species captured in the
 * saved progress and the keys of the player's Cobblemon Pokédex records, which are reached through
 * reflection. Counter-based checks compare one PlayerProgress counter with the threshold.
 */
package torterix.mc.quests;

import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreType;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreTypes;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class TypeQuestRewards {

	private TypeQuestRewards() {}

	/**
	 * True only when every species required for the generation key is among the obtained species.
	 */
	public static boolean canClaimGenerationReward(class_3222 player, QuestsSavedData.PlayerProgress progress, String genKey) {
		if (genKey == null || genKey.isBlank()) return false;
		TypeQuestManager.ensureRequiredBuilt();
		Set<String> required = TypeQuestManager.getRequiredSpeciesForGeneration(genKey);
		// containsAll on an empty set returns true, so this guard stops a generation with no
		// required species from counting as done.
		if (required.isEmpty()) return false;
		Set<String> obtained = getObtainedSpecies(player, progress);
		return obtained.containsAll(required);
	}

	public static boolean canClaimPokeBallReward(QuestsSavedData.PlayerProgress progress, String ballId, int threshold) {
		if (ballId == null || ballId.isBlank()) return false;
		if (threshold <= 0) return false;
		return progress.getCapturedByPokeBall(ballId) >= threshold;
	}

	/**
	 * Both the bracket and the threshold must be positive; the bracket's first-catch count is then
	 * compared with the threshold.
	 */
	public static boolean canClaimHopLaReward(QuestsSavedData.PlayerProgress progress, int bracket, int threshold) {
		if (bracket <= 0 || threshold <= 0) return false;
		return progress.getHoplaFirstCatchForBracket(bracket) >= threshold;
	}

	public static boolean canClaimTypeReward(class_3222 player, QuestsSavedData.PlayerProgress progress, String typeName) {
		if (typeName == null || typeName.isBlank()) return false;
		TypeQuestManager.ensureRequiredBuilt();
		Set<String> required = TypeQuestManager.getRequiredSpeciesForType(typeName);
		if (required.isEmpty()) return false;
		Set<String> obtained = getObtainedSpecies(player, progress);
		return obtained.containsAll(required);
	}

	/**
	 * Counts the types whose required species are all obtained, e.g. threshold 3 with four such
	 * types passes. The obtained set is built once, before the loop.
	 */
	public static boolean canClaimMilestoneReward(class_3222 player, QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		TypeQuestManager.ensureRequiredBuilt();
		Set<String> obtained = getObtainedSpecies(player, progress);
		int completedCount = 0;
		for (String typeName : TypeQuestManager.getAllTypes()) {
			Set<String> required = TypeQuestManager.getRequiredSpeciesForType(typeName);
			// Types with no required species are skipped, so they never add to the count.
			if (required.isEmpty()) continue;
			if (obtained.containsAll(required)) completedCount++;
		}
		return completedCount >= threshold;
	}

	/**
	 * Compares only the number of obtained species, from TypeQuestManager.getObtainedSpecies, with
	 * the threshold; no required set is involved.
	 */
	public static boolean canClaimPokedexReward(class_3222 player, QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		Set<String> obtained = TypeQuestManager.getObtainedSpecies(player, progress);
		return obtained.size() >= threshold;
	}

	public static boolean canClaimShoulderReward(QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		return progress.getShoulderMountedSpecies().size() >= threshold;
	}

	public static boolean canClaimRctTrainerVictoriesReward(QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		return progress.getRctTrainerVictories() >= threshold;
	}

	public static boolean canClaimRctNoFaintReward(QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		return progress.getRctNoFaintVictories() >= threshold;
	}

	public static boolean canClaimRctNoItemReward(QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		return progress.getRctNoItemVictories() >= threshold;
	}

	public static boolean canClaimRctFastReward(QuestsSavedData.PlayerProgress progress, int threshold) {
		if (threshold <= 0) return false;
		return progress.getRctFastVictories() >= threshold;
	}

	public static boolean canClaimPlaytimeReward(QuestsSavedData.PlayerProgress progress, long thresholdTicks) {
		if (thresholdTicks <= 0) return false;
		return progress.getPlaytimeTicks() >= thresholdTicks;
	}

	/**
	 * Counts how many step values the current playtime has reached; the steps need not be sorted.
	 * E.g. steps {72000, 144000, 288000} with 150000 ticks gives 2, which meets threshold 2.
	 */
	public static boolean canClaimPlaytimeMilestoneReward(QuestsSavedData.PlayerProgress progress, int threshold, long[] steps) {
		if (threshold <= 0 || steps == null || steps.length == 0) return false;
		long playTicks = progress.getPlaytimeTicks();
		int completedCount = 0;
		for (long s : steps) {
			if (playTicks >= s) completedCount++;
		}
		return completedCount >= threshold;
	}

	/**
	 * Starts from a copy of the captured species, so any failure in the reflective Pokédex lookup
	 * still returns at least those.
	 */
	static Set<String> getObtainedSpecies(class_3222 player, QuestsSavedData.PlayerProgress progress) {
		HashSet<String> out = new HashSet<>(progress.getCapturedSpecies());

		try {
			// Loaded by name at runtime; if the class or a later step throws, the outer catch
			// returns what has been gathered so far.
			Class<?> cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon");
			Object cobblemonObj;
			try {
				// With no INSTANCE field the receiver stays null, which works only if the member
				// read next is static.
				cobblemonObj = cobblemonClass.getField("INSTANCE").get(null);
			} catch (NoSuchFieldException ignored) {
				cobblemonObj = null;
			}

			Object playerDataManager;
			try {
				// Tries a getPlayerDataManager method first, then a playerDataManager field; if
				// neither exists, the captured species are returned alone.
				playerDataManager = cobblemonClass.getMethod("getPlayerDataManager").invoke(cobblemonObj);
			} catch (NoSuchMethodException ignored) {
				try {
					playerDataManager = cobblemonClass.getField("playerDataManager").get(cobblemonObj);
				} catch (NoSuchFieldException ignored2) {
					playerDataManager = null;
				}
			}

			if (playerDataManager == null) {
				return out;
			}

			PlayerInstancedDataStoreType pokedexType =
				PlayerInstancedDataStoreTypes.INSTANCE.getPOKEDEX();

			Object pokedexManager = null;
			// Scans the public methods for a two-parameter getter taking a UUID and a
			// PlayerInstancedDataStoreType. Each match is called with the player's UUID and the
			// POKEDEX type. The first result whose class name ends in PokedexManager is kept.
			for (Method m : playerDataManager.getClass().getMethods()) {
				if (m.getParameterCount() == 2) {
					Class<?>[] p = m.getParameterTypes();
					if (UUID.class.isAssignableFrom(p[0]) && PlayerInstancedDataStoreType.class.isAssignableFrom(p[1])) {
						if (m.getName().toLowerCase(Locale.ROOT).contains("get")) {
							try {
								Object candidate = m.invoke(playerDataManager, player.method_5667(), pokedexType);
								if (candidate != null && candidate.getClass().getName().endsWith("PokedexManager")) {
									pokedexManager = candidate;
									break;
								}
							} catch (Throwable ignored2) {
								// try next overload
							}
						}
					}
				}
			}

			if (pokedexManager == null) {
				return out;
			}

			Method getSpeciesRecords;
			try {
				getSpeciesRecords = pokedexManager.getClass().getMethod("getSpeciesRecords");
			} catch (NoSuchMethodException ignored) {
				return out;
			}

			Object mapObj = getSpeciesRecords.invoke(pokedexManager);
			// Each non-null key of the species records map is added as a string; null keys are
			// skipped.
			if (mapObj instanceof Map<?, ?> map) {
				for (Object key : map.keySet()) {
					if (key instanceof class_2960 rl) {
						out.add(rl.toString());
					} else if (key != null) {
						out.add(key.toString());
					}
				}
			}
		} catch (Throwable ignored) {
			// Returns the species added before the failure.
			return out;
		}

		return out;
	}
}
