/*
 * Counts each player's quest progress from Cobblemon events, optional rct-api events and server
 * ticks, and builds the quest menu from it. Every listener registered by init goes through track,
 * which loads the player's PlayerProgress, rolls daily counters over to today, applies one change
 * and marks the saved data dirty. The species tables by type and by generation are filled lazily,
 * once, by ensureRequiredBuilt. The menu, completion recording and the reward id list all share
 * them. createProgressPayload turns progress, the threshold arrays and the config switches into
 * categories, milestones and the shoulder checklist. listBuiltInRewardIds must build the same ids
 * that quest and milestone use.
 */
package torterix.mc.quests;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.PlayerEvent;
import com.cobblemon.mod.common.api.events.PokemonEvent;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.ItemInteractionEvolution;
import com.cobblemon.mod.common.api.pokemon.evolution.requirement.FriendshipRequirement;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

/**
 * Built-in quests (Cobblemon types, generations, balls, hop-là, playtime, Pokédex, shoulder, RCT,
 * jobs), the menu payload listing them with the custom and daily categories, and the entry of the
 * gameplay hooks. Thresholds match the checks in ClaimRewardHandler; keep the two in step.
 */
public final class TypeQuestManager {

	/**
	 * Each value is the lowest level of a ten-level band, shown as bracket to bracket+9. A level
	 * below 10 rounds to 0, which has no quest.
	 */
	private static final int[] HOPLA_BRACKETS = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
	/**
	 * This array and PLAYTIME_TICKS are parallel: index i pairs a key with its tick count, so both
	 * must keep 11 entries.
	 */
	private static final String[] PLAYTIME_KEYS = {"1h", "3h", "6h", "10h", "15h", "1d", "3d", "5d", "10d", "20d", "30d"};
	/**
	 * At 20 ticks a second one hour is 72000 ticks, so 1d is 24 × 72000 = 1728000. Playtime grows
	 * by one per server tick.
	 */
	static final long[] PLAYTIME_TICKS = {
		72000L, 216000L, 432000L, 720000L, 1080000L, 1728000L,
		5184000L, 8640000L, 17280000L, 34560000L, 51840000L
	};
	/**
	 * These are compared with the number of obtained species.
	 */
	private static final int[] POKEDEX_THRESHOLDS = {10, 25, 50, 100, 150, 200, 300, 400, 450, 600};
	private static final int[] SHOULDER_THRESHOLDS = {1, 5, 10, 20};
	private static final int[] RCT_VICTORY_THRESHOLDS = {10, 25, 50, 100};
	/**
	 * The order must match challengeCounts in createProgressPayload.
	 */
	private static final String[] RCT_CHALLENGES = {"no_faint", "no_item", "fast"};
	/**
	 * These are thresholds on the number of types whose required species are all obtained.
	 */
	private static final int[] TYPE_MILESTONES = {3, 6, 9, 12, 15, 18};
	private static final int[] JOBS_XP_THRESHOLDS = {1000, 10000};

	/** Species ids by lower-case type and by generation label, sorted; filled once. */
	private static final Map<String, Set<String>> REQUIRED_BY_TYPE = new TreeMap<>();
	/**
	 * Keys are "gen1" to "gen9". TreeMap keeps keys and quests sorted.
	 */
	private static final Map<String, Set<String>> REQUIRED_BY_GENERATION = new TreeMap<>();
	/**
	 * Set only after both maps are filled, so later calls return at once.
	 */
	private static volatile boolean built;

	private TypeQuestManager() {}

	/**
	 * Registers the gameplay hooks: each event moves the counters of its player (a Pokémon's player
	 * is its owner) and marks the data dirty. No hook sends a payload, since a payload opens the menu.
	 */
	public static void init() {
		CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> {
			Pokemon pokemon = event.getPokemon();
			String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
			track(event.getPlayer(), progress -> {
				// A species not captured before is a hop-là first catch, counted in the bracket of its
				// level rounded down to ten (none below level 10).
				if (progress.getCapturedSpecies().add(speciesId)) {
					// Only a first capture of a species counts, and a level of 100 lands in
					// bracket 100.
					progress.incrementHoplaFirstCatchForBracket(pokemon.getLevel() / 10 * 10);
				}
				if (pokemon.getCaughtBall() != null) {
					// The key is the ball name's string, the same key createProgressPayload reads.
					progress.incrementCapturedByPokeBall(pokemon.getCaughtBall().getName().toString());
				}
				progress.registerDailyCaptureSpecies(DailyQuestsManager.todayKey(), speciesId);
				if (pokemon.getShiny()) progress.incrementShinyPokemonCapturedCount();
				if (pokemon.getAspects().contains("jumbo")) progress.incrementJumboPokemonCapturedCount();
				if (pokemon.getAspects().contains("teeny")) progress.incrementTeenyPokemonCapturedCount();
				// Completions are checked again after every capture, against captured species plus
				// the Pokédex.
				recordCompleted(getObtainedSpecies(event.getPlayer(), progress), progress);
			});
			// This runs after the progress change has been applied.
			DailyQuestsManager.onPokemonCaptured(event.getPlayer(), pokemon, speciesId);
		});
		CobblemonEvents.EVOLUTION_COMPLETE.subscribe(event -> {
			// An unowned Pokémon gives null, and track then changes nothing.
			class_3222 player = event.getPokemon().getOwnerPlayer();
			track(player, progress -> {
				progress.incrementEvolutionCount();
				// The stone and friendship checks are independent, so one evolution can count for
				// both.
				if (event.getEvolution() instanceof ItemInteractionEvolution) progress.incrementEvolveStoneCount();
				if (event.getEvolution().getRequirements().stream().anyMatch(r -> r instanceof FriendshipRequirement)) {
					progress.incrementEvolveFriendshipCount();
				}
				recordCompleted(getObtainedSpecies(player, progress), progress);
			});
			DailyQuestsManager.onEvolutionComplete(player, event.getPokemon(), event.getPokemon().getSpecies().getResourceIdentifier().toString());
		});

		CobblemonEvents.BATTLE_STARTED_POST.subscribe(event -> {
			// Every actor is passed, and actors without a player are skipped by track.
			for (BattleActor actor : event.getBattle().getActors()) {
				track(actor.getPlayer(), QuestsSavedData.PlayerProgress::incrementBattleStartedCount);
			}
		});
		CobblemonEvents.BATTLE_FLED.subscribe(event -> track(event.getActor().getPlayer(), QuestsSavedData.PlayerProgress::incrementBattleFledCount));
		CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
			// A winner gets one victory per battle but one wild or trainer count per loser.
			// Beating two NPC actors adds 2 trainer victories.
			for (BattleActor winner : event.getWinners()) {
				track(winner.getPlayer(), progress -> {
					progress.incrementBattleVictoryCount();
					for (BattleActor loser : event.getLosers()) {
						if (loser.getType() == BattleActor.ActorType.WILD) {
							progress.incrementWildPokemonDefeatedCount();
							if (loser.getPokemonList().stream().map(p -> p.getOriginalPokemon().getAspects())
									.anyMatch(aspects -> aspects.contains("boss") || aspects.contains("alpha"))) {
								progress.incrementWildBossDefeatedCount();
							}
						} else if (loser.getType() == BattleActor.ActorType.NPC) {
							progress.incrementRctTrainerVictories();
							// No-faint means no Pokémon of the winner has health at or below 0.
							if (winner.getPokemonList().stream().noneMatch(p -> p.getHealth() <= 0)) progress.incrementRctNoFaintVictories();
							if (winner.getItemsUsed().isEmpty()) progress.incrementRctNoItemVictories();
							// Fast means the battle's turn is 10 or less when it ends.
							if (event.getBattle().getTurn() <= 10) progress.incrementRctFastVictories();
						}
					}
				});
			}
		});

		countPlayer(CobblemonEvents.BERRY_HARVEST, QuestsSavedData.PlayerProgress::incrementBerryHarvestCount);
		countPlayer(CobblemonEvents.BERRY_PLANTED, QuestsSavedData.PlayerProgress::incrementBerryPlantedCount);
		countPlayer(CobblemonEvents.APRICORN_HARVESTED, QuestsSavedData.PlayerProgress::incrementApricornHarvestCount);
		countPlayer(CobblemonEvents.FOSSIL_REVIVED, QuestsSavedData.PlayerProgress::incrementFossilRevivedCount);
		// Both traders are counted, and a null second player is skipped.
		CobblemonEvents.TRADE_COMPLETED.subscribe(event -> {
			track(event.getPlayer1(), QuestsSavedData.PlayerProgress::incrementTradeCount);
			track(event.getPlayer2(), QuestsSavedData.PlayerProgress::incrementTradeCount);
		});
		// The event's amount is added, so 120 experience adds 120.
		countPokemon(CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST, QuestsSavedData.PlayerProgress::addXpGained);
		countPokemon(CobblemonEvents.EV_GAINED_EVENT_POST, QuestsSavedData.PlayerProgress::addEvGained);
		countPokemon(CobblemonEvents.POKEMON_HEALED, (progress, amount) -> {
			progress.incrementPokemonHealedCount();
			progress.addHealAmount(amount);
		});
		countPokemon(CobblemonEvents.POKEMON_FAINTED, (progress, amount) -> progress.incrementPokemonFaintedCount());
		countPokemon(CobblemonEvents.POKEMON_SENT_POST, (progress, amount) -> progress.incrementPokemonSentCount());
		countPokemon(CobblemonEvents.POKEMON_RECALLED, (progress, amount) -> progress.incrementPokemonRecallCount());
		countPokemon(CobblemonEvents.LEVEL_UP_EVENT, (progress, amount) -> progress.incrementLevelUpCount());
		countPokemon(CobblemonEvents.FRIENDSHIP_UPDATED, (progress, amount) -> progress.incrementFriendshipUpdateCount());
		countPlayer(CobblemonEvents.SHINY_CHANCE_CALCULATION, QuestsSavedData.PlayerProgress::incrementShinyRollCount);
		countPokemon(CobblemonEvents.POKEMON_ASPECTS_CHANGED, (progress, amount) -> progress.incrementAspectsChangedCount());
		countPokemon(CobblemonEvents.HELD_ITEM_POST, (progress, amount) -> progress.incrementHeldItemSwapCount());
		countPokemon(CobblemonEvents.COSMETIC_ITEM_POST, (progress, amount) -> progress.incrementCosmeticItemSwapCount());
		countPlayer(CobblemonEvents.COLLECT_EGG, QuestsSavedData.PlayerProgress::incrementEggCollectedCount);
		CobblemonEvents.HATCH_EGG_POST.subscribe(event -> track(event.getPlayer(), progress -> {
			progress.incrementEggHatchedCount();
			// A perfect-IV hatch has 3 or more IVs at 31.
			if (event.getPokemon().getIvs().values().stream().filter(iv -> iv == 31).count() >= 3) {
				progress.incrementPerfectIvEggHatchCount();
			}
		}));
		countPlayer(CobblemonEvents.POKEROD_CAST_POST, QuestsSavedData.PlayerProgress::incrementFishingCastCount);
		countPlayer(CobblemonEvents.POKEROD_REEL, QuestsSavedData.PlayerProgress::incrementFishingReelCount);
		countPlayer(CobblemonEvents.BAIT_CONSUMED, QuestsSavedData.PlayerProgress::incrementFishingBaitConsumedCount);
		countPlayer(CobblemonEvents.BOBBER_SPAWN_POKEMON_POST, QuestsSavedData.PlayerProgress::incrementFishingBobberSpawnCount);
		CobblemonEvents.SHOULDER_MOUNT.subscribe(event -> track(event.getPlayer(),
				progress -> progress.getShoulderMountedSpecies().add(event.getPokemon().getSpecies().getResourceIdentifier().toString())));

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (class_3222 player : server.method_3760().method_14571()) {
				// Each online player gets one tick per server tick, and their data is marked dirty
				// every tick.
				track(player, progress -> progress.incrementPlaytimeTicks(1));
			}
		});

		// These names are fields of the rct-api Events class.
		rctApiHook("BATTLE_STARTED", QuestsSavedData.PlayerProgress::incrementRctApiBattleStartedCount);
		rctApiHook("BATTLE_ENDED", QuestsSavedData.PlayerProgress::incrementRctApiBattleEndedCount);
		rctApiHook("TRAINER_REGISTERED", QuestsSavedData.PlayerProgress::incrementRctApiTrainerRegisteredCount);
		rctApiHook("TRAINER_UNREGISTERED", QuestsSavedData.PlayerProgress::incrementRctApiTrainerUnregisteredCount);
	}

	/**
	 * Applies one change to the player's progress and marks the data dirty; no player, no change.
	 * Today's daily baselines are taken first, so the daily quests count today's events only, also
	 * those before the menu was first opened today.
	 */
	private static void track(class_3222 player, Consumer<QuestsSavedData.PlayerProgress> change) {
		if (player == null) return;
		QuestsSavedData data = QuestsSavedData.get(player.method_51469());
		QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
		String today = DailyQuestsManager.todayKey();
		// The date checks run before the change, so the first event of a new day starts from that
		// day's baselines.
		progress.resetDailyCountersIfDateMismatch(today);
		progress.resetDailyActivityCountersIfDateMismatch(today);
		progress.resetDailyRctIfDateMismatch(today);
		change.accept(progress);
		// The data is marked dirty even when the change left the values as they were.
		data.setDirty();
	}

	private static void countPlayer(SimpleObservable<PlayerEvent> event, Consumer<QuestsSavedData.PlayerProgress> change) {
		event.subscribe(fired -> track(fired.getPlayer(), change));
	}

	/** The event counts for the Pokémon's owner (with its amount); an unowned Pokémon changes nothing. */
	private static void countPokemon(SimpleObservable<PokemonEvent> event, BiConsumer<QuestsSavedData.PlayerProgress, Integer> change) {
		// The amount is read from the fired event inside the listener, per firing.
		event.subscribe(fired -> track(fired.getPokemon().getOwnerPlayer(), progress -> change.accept(progress, fired.getAmount())));
	}

	/**
	 * Best effort: follows an rct-api event by reflection (the mod is optional) and counts it for each
	 * player the event names. A missing or changed API registers nothing.
	 */
	private static void rctApiHook(String eventName, Consumer<QuestsSavedData.PlayerProgress> change) {
		try {
			// A missing class or field throws, and the catch below then leaves the hook
			// unregistered.
			Object event = Class.forName("com.gitlab.srcmc.rctapi.api.events.Events").getField(eventName).get(null);
			Consumer<Object> listener = fired -> {
				try {
					// Entries that are not class_3222 are skipped. A failure while handling one
					// firing is swallowed, so the event's other listeners still run.
					for (Object player : (Iterable<?>) fired.getClass().getMethod("getPlayers").invoke(fired)) {
						if (player instanceof class_3222 serverPlayer) track(serverPlayer, change);
					}
				} catch (Throwable ignored) {
				}
			};
			event.getClass().getMethod("register", Consumer.class).invoke(event, listener);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Builds the required species of each type and generation from Cobblemon's implemented
	 * species, once. A generation is a species label "gen1".."gen9".
	 */
	public static synchronized void ensureRequiredBuilt() {
		if (built) return;
		for (Species species : PokemonSpecies.getImplemented()) {
			String id = species.getResourceIdentifier().toString();
			for (String type : species.getTypes()) {
				// Locale.ROOT makes the lower-case keys independent of the server's default
				// locale.
				REQUIRED_BY_TYPE.computeIfAbsent(type.toLowerCase(Locale.ROOT), k -> new TreeSet<>()).add(id);
			}
			for (String label : species.getLabels()) {
				// Only one digit matches, so "gen10" is ignored.
				if (label.matches("gen[1-9]")) {
					REQUIRED_BY_GENERATION.computeIfAbsent(label, k -> new TreeSet<>()).add(id);
				}
			}
		}
		built = true;
	}

	public static Set<String> getAllTypes() {
		// A live key set, empty until the tables are built.
		return REQUIRED_BY_TYPE.keySet();
	}

	/** Empty for an unknown type. */
	public static Set<String> getRequiredSpeciesForType(String typeName) {
		// The lookup is by exact key, and keys are lower case.
		return REQUIRED_BY_TYPE.getOrDefault(typeName, Set.of());
	}

	public static Set<String> getRequiredSpeciesForGeneration(String genKey) {
		return REQUIRED_BY_GENERATION.getOrDefault(genKey, Set.of());
	}

	/** Captured species plus the Pokédex, as TypeQuestRewards reads them. */
	public static Set<String> getObtainedSpecies(class_3222 player, QuestsSavedData.PlayerProgress progress) {
		return TypeQuestRewards.getObtainedSpecies(player, progress);
	}

	/**
	 * The menu for this player: the built-in categories, the custom ones and the daily one, each
	 * quest marked completed exactly when its claim would pass, then the type and playtime
	 * milestones and the shoulder checklist. Categories without quests are left out.
	 */
	public static OpenMenuPayload createProgressPayload(class_3222 player) {
		QuestsSavedData data = QuestsSavedData.get(player.method_51469());
		QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
		// The player's chosen language is used, falling back to the client's language when it is
		// blank.
		String lang = progress.getLanguageCode().isBlank() ? progress.getClientLanguageCode() : progress.getLanguageCode();
		Set<String> claimed = progress.getClaimedRewards();
		List<OpenMenuPayload.Category> categories = new ArrayList<>();
		List<OpenMenuPayload.MilestoneProgress> milestones = new ArrayList<>();

		if (QuestsConfig.get().enableBuiltInCategories) {
			ensureRequiredBuilt();
			Set<String> obtained = getObtainedSpecies(player, progress);
			// Completions are recorded on each menu build too, and the data is marked dirty only
			// when one was new.
			if (recordCompleted(obtained, progress)) data.setDirty();
			Map<String, List<OpenMenuPayload.QuestProgress>> builtIn = new LinkedHashMap<>();
			int typesDone = 0;
			for (Map.Entry<String, Set<String>> e : REQUIRED_BY_TYPE.entrySet()) {
				int count = countObtained(obtained, e.getValue());
				// A type counts as done only when every required species is obtained.
				if (count == e.getValue().size()) typesDone++;
				quest(builtIn, "capture_types", claimed, "reward_type_" + e.getKey(), e.getKey(), count, e.getValue().size());
			}
			for (Map.Entry<String, Set<String>> e : REQUIRED_BY_GENERATION.entrySet()) {
				quest(builtIn, "generations", claimed, "reward_generation_" + e.getKey(),
					QuestsI18n.tr(lang, "quests.generation.label", e.getKey().substring(3)), countObtained(obtained, e.getValue()), e.getValue().size());
			}
			for (PokeBall ball : PokeBalls.all()) {
				String ballId = ball.getName().toString();
				quest(builtIn, "pokeballs", claimed, "reward_pokeball_" + ballId,
					QuestsI18n.tr(lang, "quests.pokeball.label", ball.getName().method_12832().replace('_', ' ')), progress.getCapturedByPokeBall(ballId), 20);
			}
			for (int bracket : HOPLA_BRACKETS) {
				quest(builtIn, "hopla", claimed, "reward_hopla_" + bracket,
					QuestsI18n.tr(lang, "quests.hopla.label", bracket, bracket + 9), progress.getHoplaFirstCatchForBracket(bracket), 10);
			}
			int playtimeSteps = 0;
			for (int i = 0; i < PLAYTIME_KEYS.length; i++) {
				// The thresholds rise, so playtimeSteps is the highest tier reached. 500000 ticks
				// reaches 1h, 3h and 6h, giving 3.
				if (progress.getPlaytimeTicks() >= PLAYTIME_TICKS[i]) playtimeSteps++;
				quest(builtIn, "playtime", claimed, "reward_playtime_" + PLAYTIME_KEYS[i],
					QuestsI18n.tr(lang, "quests.playtime.label", PLAYTIME_KEYS[i]), progress.getPlaytimeTicks(), PLAYTIME_TICKS[i]);
			}
			for (int n : POKEDEX_THRESHOLDS) {
				quest(builtIn, "pokedex", claimed, "reward_pokedex_" + n, QuestsI18n.tr(lang, "quests.pokedex.label", n), obtained.size(), n);
			}
			for (int n : SHOULDER_THRESHOLDS) {
				quest(builtIn, "shoulder", claimed, "reward_shoulder_" + n,
					QuestsI18n.tr(lang, "quests.shoulder.label", n), progress.getShoulderMountedSpecies().size(), n);
			}
			for (int n : RCT_VICTORY_THRESHOLDS) {
				quest(builtIn, "rct_victories", claimed, "reward_rct_victories_" + n,
					QuestsI18n.tr(lang, "quests.rct_victories.label", n), progress.getRctTrainerVictories(), n);
			}
			// The order matches RCT_CHALLENGES, and each challenge needs 10 wins.
			int[] challengeCounts = {progress.getRctNoFaintVictories(), progress.getRctNoItemVictories(), progress.getRctFastVictories()};
			for (int i = 0; i < RCT_CHALLENGES.length; i++) {
				quest(builtIn, "rct_challenges", claimed, "reward_rct_" + RCT_CHALLENGES[i] + "_10",
					QuestsI18n.tr(lang, "quests.rct_challenges." + RCT_CHALLENGES[i]), challengeCounts[i], 10);
			}
			// Only the current series, and only while its graph is known (blank gives the
			// unknown count as well).
			String series = RctBestEffort.getCurrentSeries(player);
			int remaining = RctBestEffort.getSeriesRemainingBestEffort(player, series);
			// Integer.MAX_VALUE means the remaining count is unknown. The total is summed as a
			// long, so it cannot overflow.
			if (remaining != Integer.MAX_VALUE) {
				int done = RctBestEffort.getSeriesCompletedCountBestEffort(player, series);
				quest(builtIn, "rct_series", claimed, "reward_rct_series_" + series,
					QuestsI18n.tr(lang, "quests.rct_series.label", series), done, (long) done + remaining);
			}
			// Empty while Jobs_Cobb is not loaded.
			for (String job : new TreeSet<>(JobsCobbBestEffort.getAvailableProfessions())) {
				String name = JobsCobbBestEffort.getProfessionName(job);
				quest(builtIn, "jobs", claimed, "reward_jobs_level_" + job,
					QuestsI18n.tr(lang, "quests.jobs.level", name), JobsCobbBestEffort.getLevel(player, job), 10);
				for (int xp : JOBS_XP_THRESHOLDS) {
					quest(builtIn, "jobs", claimed, "reward_jobs_xp_" + job + "_" + xp,
						QuestsI18n.tr(lang, "quests.jobs.xp", name, String.valueOf(xp)), JobsCobbBestEffort.getXp(player, job), xp);
				}
			}
			// builtIn keeps the order in which each category got its first quest. A category whose
			// quests are all disabled has no key and no entry.
			for (Map.Entry<String, List<OpenMenuPayload.QuestProgress>> e : builtIn.entrySet()) {
				categories.add(new OpenMenuPayload.Category(e.getKey(), QuestsI18n.tr(lang, "quests.category." + e.getKey()), e.getValue()));
			}

			for (int n : TYPE_MILESTONES) {
				milestone(milestones, claimed, "reward_milestone_" + n, n, typesDone);
			}
			// Tiers run from 1 to 11 and pass once playtimeSteps reaches them.
			for (int tier = 1; tier <= PLAYTIME_TICKS.length; tier++) {
				milestone(milestones, claimed, "reward_playtime_milestone_" + tier, tier, playtimeSteps);
			}
		}

		if (QuestsConfig.get().enableCustomCategories) {
			for (CustomQuestsLoader.CustomQuestCategory cat : CustomQuestsLoader.getCategories()) {
				List<OpenMenuPayload.QuestProgress> quests = new ArrayList<>();
				for (CustomQuestsLoader.CustomQuestDefinition def : cat.quests) {
					quests.add(customQuest(player, progress, claimed, "reward_custom_" + cat.id + "_" + def.id, def));
				}
				// A category whose definitions produced no quests is left out.
				if (!quests.isEmpty()) categories.add(new OpenMenuPayload.Category(cat.id, cat.title, quests));
			}
		}

		if (DailyQuestsConfig.get().enabled) {
			// Today's quests are selected before data.getDailyQuestIds() is read.
			DailyQuestsManager.ensureSelected(player);
			List<OpenMenuPayload.QuestProgress> quests = new ArrayList<>();
			for (String questId : data.getDailyQuestIds()) {
				DailyQuestsLoader.DailyQuestDefinition daily = DailyQuestsManager.findById(questId);
				// Ids with no definition are skipped.
				if (daily == null) continue;
				// Scored as a custom quest, as ClaimRewardHandler does.
				CustomQuestsLoader.CustomQuestDefinition def = new CustomQuestsLoader.CustomQuestDefinition();
				def.id = daily.id;
				def.label = daily.label;
				def.type = daily.type;
				def.params = daily.params;
				def.target = daily.target;
				// The reward id includes the daily date, so the same quest on another day is a
				// separate claim.
				quests.add(customQuest(player, progress, claimed, "reward_daily_" + data.getDailyDate() + "_" + daily.id, def));
			}
			if (!quests.isEmpty()) categories.add(new OpenMenuPayload.Category("daily", QuestsI18n.tr(lang, "quests.category.daily"), quests));
		}

		List<String> shoulderable = new ArrayList<>();
		// The checklist lists every shoulder-mountable implemented species, whether mounted or
		// not.
		for (Species species : PokemonSpecies.getImplemented()) {
			if (species.getShoulderMountable()) shoulderable.add(species.getResourceIdentifier().toString());
		}
		// The mounted species are sorted through a TreeSet copy.
		return new OpenMenuPayload(lang, categories, milestones, shoulderable, new ArrayList<>(new TreeSet<>(progress.getShoulderMountedSpecies())));
	}

	/**
	 * Records in the player's progress each type and generation whose required species are all
	 * among the obtained ones (the admin screen's Players tab counts them); true when one was new.
	 */
	private static boolean recordCompleted(Set<String> obtained, QuestsSavedData.PlayerProgress progress) {
		ensureRequiredBuilt();
		boolean changed = false;
		for (Map.Entry<String, Set<String>> e : REQUIRED_BY_TYPE.entrySet()) {
			// add returns true only for a newly recorded type, so changed reports new completions
			// only.
			if (obtained.containsAll(e.getValue())) changed |= progress.getCompletedTypes().add(e.getKey());
		}
		for (Map.Entry<String, Set<String>> e : REQUIRED_BY_GENERATION.entrySet()) {
			if (obtained.containsAll(e.getValue())) changed |= progress.getCompletedGenerations().add(e.getKey());
		}
		return changed;
	}

	private static int countObtained(Set<String> obtained, Set<String> required) {
		int count = 0;
		for (String id : required) {
			if (obtained.contains(id)) count++;
		}
		return count;
	}

	/**
	 * Adds a built-in quest unless builtins.json disables its reward. Completed is captured >=
	 * total, the test every built-in claim makes; the id is the reward id.
	 */
	private static void quest(Map<String, List<OpenMenuPayload.QuestProgress>> categories, String categoryId, Set<String> claimed,
			String rewardId, String label, long captured, long total) {
		if (!BuiltInQuestOverrides.isEnabled(rewardId)) return;
		categories.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(new OpenMenuPayload.QuestProgress(rewardId, label,
			(int) Math.min(captured, Integer.MAX_VALUE), (int) total, captured >= total, rewardId, claimed.contains(rewardId)));
	}

	private static void milestone(List<OpenMenuPayload.MilestoneProgress> milestones, Set<String> claimed, String rewardId,
			int threshold, int completedCount) {
		if (!BuiltInQuestOverrides.isEnabled(rewardId)) return;
		milestones.add(new OpenMenuPayload.MilestoneProgress(threshold, completedCount, rewardId, claimed.contains(rewardId)));
	}

	/** A custom or daily quest: completed once a positive target is reached, as its claim checks. */
	private static OpenMenuPayload.QuestProgress customQuest(class_3222 player, QuestsSavedData.PlayerProgress progress, Set<String> claimed,
			String rewardId, CustomQuestsLoader.CustomQuestDefinition def) {
		// A negative target becomes 0, which never completes.
		int target = Math.max(0, def.target);
		int current = CustomQuestTypes.current(player, progress, def);
		// The label falls back to the definition id.
		return new OpenMenuPayload.QuestProgress(rewardId, def.label == null ? def.id : def.label, current, target,
			target > 0 && current >= target, rewardId, claimed.contains(rewardId));
	}

	/**
	 * Every built-in reward id that does not depend on the player or an optional mod (so not the
	 * RCT series nor the jobs rewards), for builtins.json.
	 */
	public static List<String> listBuiltInRewardIds() {
		ensureRequiredBuilt();
		List<String> ids = new ArrayList<>();
		for (String type : REQUIRED_BY_TYPE.keySet()) ids.add("reward_type_" + type);
		for (String gen : REQUIRED_BY_GENERATION.keySet()) ids.add("reward_generation_" + gen);
		// The ball name's string matches the key built in createProgressPayload.
		for (PokeBall ball : PokeBalls.all()) ids.add("reward_pokeball_" + ball.getName());
		for (int bracket : HOPLA_BRACKETS) ids.add("reward_hopla_" + bracket);
		for (String key : PLAYTIME_KEYS) ids.add("reward_playtime_" + key);
		for (int n : POKEDEX_THRESHOLDS) ids.add("reward_pokedex_" + n);
		for (int n : SHOULDER_THRESHOLDS) ids.add("reward_shoulder_" + n);
		for (int n : RCT_VICTORY_THRESHOLDS) ids.add("reward_rct_victories_" + n);
		for (String challenge : RCT_CHALLENGES) ids.add("reward_rct_" + challenge + "_10");
		for (int n : TYPE_MILESTONES) ids.add("reward_milestone_" + n);
		// The ids follow the same order as createProgressPayload, leaving out the series and jobs
		// ids.
		for (int tier = 1; tier <= PLAYTIME_TICKS.length; tier++) ids.add("reward_playtime_milestone_" + tier);
		return ids;
	}
}
