/*
 * Keeps each player's quest progress and the server's daily quest selection in memory, and stores
 * them as one pretty-printed JSON file per server. get() returns one cached instance per
 * MinecraftServer and loads the file the first time it is asked for. setDailySelection,
 * resetPlayer and resetAll call setDirty(), which queues a single save on a background thread one
 * second later; flush() and flushAll() write at once. Loading and saving share the instance lock,
 * and a save writes a temporary file and then renames it over the real one. PlayerProgress keeps
 * lifetime counters plus per-day baselines, and each daily delta is a lifetime count minus the
 * value it had when the date string last changed.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class QuestsSavedData {
	private static final String FILE_NAME = "quests_data.json";
	// Loaded sets and maps are concurrent ones, like those a new PlayerProgress starts with.
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
			.registerTypeAdapter(Set.class, (InstanceCreator<Set<?>>) type -> ConcurrentHashMap.newKeySet())
			.registerTypeAdapter(Map.class, (InstanceCreator<Map<?, ?>>) type -> new ConcurrentHashMap<>())
			.create();
	/**
	 * Weak keys let a server's entry drop once that server object is no longer referenced
	 * elsewhere. Every access goes through synchronized (BY_SERVER) because WeakHashMap is not
	 * thread-safe.
	 */
	private static final Map<MinecraftServer, QuestsSavedData> BY_SERVER = new WeakHashMap<>();
	/**
	 * One daemon thread runs every delayed save, so saves from all instances run one after
	 * another. A daemon thread does not keep the JVM alive, so a save still waiting at exit is
	 * lost unless flushAll() ran first.
	 */
	private static final java.util.concurrent.ScheduledExecutorService ASYNC_SAVE_EXECUTOR =
			java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "Quests-Save-Worker");
				t.setDaemon(true);
				return t;
			});

	// The file's path, not the server: the value must not hold its WeakHashMap key.
	private final Path file;
	/**
	 * Keys are player UUIDs. It is a ConcurrentHashMap because the save thread iterates it while
	 * game code adds and removes entries.
	 */
	private final Map<UUID, PlayerProgress> progressByPlayer = new ConcurrentHashMap<>();
	/**
	 * Volatile because the save thread reads it. It is never null, since both writers turn null
	 * into an empty string.
	 */
	private volatile String dailyDate = "";
	/**
	 * The list is replaced as a whole and never edited in place, so a list handed out by
	 * getDailyQuestIds keeps showing the selection that was current when it was fetched.
	 */
	private volatile java.util.List<String> dailyQuestIds = new CopyOnWriteArrayList<>();
	// Thread-safe flags for asynchronous save scheduling
	private final java.util.concurrent.atomic.AtomicBoolean dirty = new java.util.concurrent.atomic.AtomicBoolean(false);
	/**
	 * True from the moment a save is queued until that task starts. The compareAndSet in setDirty
	 * uses it so that at most one save is waiting at a time.
	 */
	private final java.util.concurrent.atomic.AtomicBoolean saveTaskScheduled = new java.util.concurrent.atomic.AtomicBoolean(false);

	private QuestsSavedData(MinecraftServer server) {
		// The path is the directory that server.method_27050 returns for class_5218.field_24188,
		// with FILE_NAME appended. Only the path is kept.
		this.file = server.method_27050(class_5218.field_24188).resolve(FILE_NAME);
	}

	/**
	 * Creation and loading happen inside the lock, so two threads asking for the same server get
	 * the same instance and the file is read once. If loadFromDisk throws, nothing is cached and
	 * the next call tries again.
	 */
	public static QuestsSavedData get(class_3218 level) {
		MinecraftServer server = level.method_8503();
		synchronized (BY_SERVER) {
			QuestsSavedData existing = BY_SERVER.get(server);
			if (existing != null) {
				return existing;
			}
			QuestsSavedData created = new QuestsSavedData(server);
			created.loadFromDisk();
			BY_SERVER.put(server, created);
			return created;
		}
	}

	public String getDailyDate() {
		return dailyDate;
	}

	/**
	 * Returns a read-only view, not a copy, so callers cannot edit the selection. Because
	 * setDailySelection swaps in a new list instead of changing this one, the view does not follow
	 * later selections.
	 */
	public java.util.List<String> getDailyQuestIds() {
		return java.util.Collections.unmodifiableList(dailyQuestIds);
	}

	/**
	 * The ids are copied, so later edits to the caller's list do not reach the stored selection. A
	 * null list becomes empty and a null date becomes an empty string. Pruning runs before
	 * setDirty, so the pruned claims go out with the same save.
	 */
	public void setDailySelection(String date, java.util.List<String> questIds) {
		this.dailyDate = date == null ? "" : date;
		if (questIds == null) {
			this.dailyQuestIds = new CopyOnWriteArrayList<>();
		} else {
			this.dailyQuestIds = new CopyOnWriteArrayList<>(questIds);
		}
		
		// Drop daily reward claims older than 7 days
		pruneExpiredDailyClaims(7);

		setDirty();
	}

	/**
	 * Removes claim ids made of reward_daily_, an eight-character yyyyMMdd date, an underscore and
	 * anything else, when their date is strictly before today minus daysToKeep. It uses the system
	 * clock and default time zone. With daysToKeep 7, a claim dated seven days ago stays and one
	 * dated eight days ago goes. This method does not call setDirty, so removals reach disk with
	 * the next save.
	 */
	public void pruneExpiredDailyClaims(int daysToKeep) {
		java.time.LocalDate t;
		try {
			t = java.time.LocalDate.now().minusDays(daysToKeep);
		} catch (Throwable ignored) {
			// If computing the threshold throws, a seven-day window is used instead.
			t = java.time.LocalDate.now().minusDays(7);
		}
		final java.time.LocalDate threshold = t;
		java.time.format.DateTimeFormatter fmt = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
		
		for (PlayerProgress progress : progressByPlayer.values()) {
			if (progress == null) continue;
			Set<String> claimed = progress.getClaimedRewards();
			// removeIf works on each player's live concurrent set, so claims are dropped in place
			// without copying the set.
			claimed.removeIf(id -> {
				if (id != null && id.startsWith("reward_daily_")) {
					String suffix = id.substring("reward_daily_".length());
					int sep = suffix.indexOf('_');
					// Also catches ids with no underscore after the prefix, where indexOf gives
					// -1. For the suffix abc_x, sep is 3 and the id is kept. Only a suffix with at
					// least eight characters before its first underscore is parsed, and anything
					// that fails to parse is kept.
					if (sep < 8) return false;
					String datePart = suffix.substring(0, sep);
					try {
						java.time.LocalDate claimDate = java.time.LocalDate.parse(datePart, fmt);
						return claimDate.isBefore(threshold);
					} catch (Throwable ignored) {
						return false;
					}
				}
				return false;
			});
		}
	}

	public PlayerProgress getProgress(UUID playerId) {
		// Creates and stores an empty PlayerProgress on first request, so the result is never
		// null. Creating it does not call setDirty. A null playerId throws, because
		// ConcurrentHashMap rejects null keys.
		return progressByPlayer.computeIfAbsent(playerId, id -> new PlayerProgress());
	}

	public Map<UUID, PlayerProgress> getAllProgress() {
		// Takes a snapshot of the players present now, so players added or removed later do not
		// show up. The PlayerProgress values are the same live objects the store holds.
		return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(progressByPlayer));
	}

	public void setDirty() {
		// dirty is set before the scheduling check, so a change made while a save task is waiting
		// is picked up by that task.
		dirty.set(true);
		// Schedule one asynchronous save; further changes within the delay are written with it.
		if (saveTaskScheduled.compareAndSet(false, true)) {
			ASYNC_SAVE_EXECUTOR.schedule(this::asyncSaveTask, 1, java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	private void asyncSaveTask() {
		// saveTaskScheduled is cleared before dirty is tested, so a setDirty that lands during the
		// write below queues a fresh task instead of being lost. If flush already wrote and
		// cleared dirty, the task writes nothing.
		saveTaskScheduled.set(false);
		if (dirty.compareAndSet(true, false)) {
			saveToDisk();
		}
	}

	/** Writes to disk immediately. */
	public void flush() {
		// Clearing dirty first makes an already queued task skip its write, since this call writes
		// the same current state.
		dirty.set(false);
		saveToDisk();
	}

	/**
	 * Flushes all loaded server data to disk immediately, then forgets it, so a stopped server's
	 * data is never written again over a later server's file.
	 */
	public static void flushAll() {
		// Each flush runs under the BY_SERVER lock, and its failure is swallowed so one server's
		// error does not stop the rest. After the clear, get() builds and loads fresh instances.
		synchronized (BY_SERVER) {
			for (QuestsSavedData data : BY_SERVER.values()) {
				if (data != null) {
					try {
						data.flush();
					} catch (Throwable ignored) {}
				}
			}
			BY_SERVER.clear();
		}
	}

	public void resetPlayer(UUID playerId) {
		// Null is ignored because ConcurrentHashMap.remove rejects null keys. The next getProgress
		// for this player starts from a new, empty PlayerProgress.
		if (playerId == null) {
			return;
		}
		progressByPlayer.remove(playerId);
		setDirty();
	}

	public void resetAll() {
		// Removes every player's progress but leaves the daily date and quest selection as they
		// are.
		progressByPlayer.clear();
		setDirty();
	}

	/**
	 * No file leaves the empty defaults. A file with no players map changes nothing, including the
	 * daily fields. A read error leaves get() as an UncheckedIOException, as Gson's unchecked
	 * exceptions for malformed JSON do, so no empty data is cached and saved over the file.
	 */
	private synchronized void loadFromDisk() {
		// With no file, the instance keeps its defaults, and the first later save creates the
		// file.
		if (!Files.exists(file)) {
			return;
		}

		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			Persisted persisted = GSON.fromJson(reader, Persisted.class);
			if (persisted == null || persisted.players == null) {
				return;
			}
			// Clearing first means players held in memory but absent from the file are dropped
			// rather than merged.
			progressByPlayer.clear();
			this.dailyDate = persisted.dailyDate == null ? "" : persisted.dailyDate;
			this.dailyQuestIds = persisted.dailyQuestIds == null ? new CopyOnWriteArrayList<>() : new CopyOnWriteArrayList<>(persisted.dailyQuestIds);
			// JSON object keys are strings, so each one is parsed back into a UUID. Gson builds
			// each PlayerProgress through its no-argument constructor, so fields missing from the
			// file keep their initial values.
			for (Map.Entry<String, PlayerProgress> entry : persisted.players.entrySet()) {
				try {
					progressByPlayer.put(UUID.fromString(entry.getKey()), entry.getValue());
				} catch (IllegalArgumentException ignored) {
					// Skip malformed keys.
				}
			}
			// Stale daily claims in the file are dropped on load. This does not mark the data
			// dirty, so the file changes only at the next save.
			pruneExpiredDailyClaims(7);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Synchronized with loadFromDisk and with other saves on this instance, so a flush() from a
	 * server thread and the worker's save never write the temp file at the same time.
	 */
	private synchronized void saveToDisk() {
		try {
			Path parent = file.getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}

			Persisted persisted = new Persisted();
			persisted.players = new LinkedHashMap<>();
			persisted.dailyDate = this.dailyDate;
			// The quest ids are copied into a plain ArrayList and the players into a LinkedHashMap
			// keyed by UUID string. This gives the JSON shape that loadFromDisk reads back.
			persisted.dailyQuestIds = new ArrayList<>(this.dailyQuestIds);
			for (Map.Entry<UUID, PlayerProgress> entry : progressByPlayer.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				persisted.players.put(entry.getKey().toString(), entry.getValue());
			}

			// The temp file sits next to the target, so the rename below stays within one
			// directory. A crash while writing leaves the previous file intact.
			Path tempFile = file.resolveSibling(file.getFileName() + ".tmp");
			try (Writer writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
				GSON.toJson(persisted, writer);
			}
			try {
				// ATOMIC_MOVE means a reader sees either the whole old file or the whole new one.
				// Where the file system cannot do that, a plain replacing move is used.
				Files.move(tempFile, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
			} catch (java.nio.file.AtomicMoveNotSupportedException ex) {
				Files.move(tempFile, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException ignored) {
			// Best effort persistence; runtime progress still remains available in-memory.
		}
	}

	/**
	 * Defines the JSON layout on disk: players maps UUID strings to PlayerProgress objects,
	 * alongside the daily date and the quest ids.
	 */
	private static final class Persisted {
		Map<String, PlayerProgress> players;
		String dailyDate;
		java.util.List<String> dailyQuestIds;
	}

	/**
	 * Gson writes and reads every field by its name, so renaming a field changes the file format,
	 * and a renamed field loads with its initial value. Counters are lifetime totals. The daily
	 * fields are baselines copied from them when a date string changes, and each daily getter
	 * returns the current total minus its baseline.
	 */
	public static final class PlayerProgress {
		private final Set<String> capturedSpecies = ConcurrentHashMap.newKeySet();
		private final Set<String> completedTypes = ConcurrentHashMap.newKeySet();
		private final Set<String> completedGenerations = ConcurrentHashMap.newKeySet();

		private final Map<String, Integer> capturedByPokeBall = new ConcurrentHashMap<>();
		/**
		 * Keys are brackets above zero. Gson writes these Integer keys as JSON strings and reads
		 * them back as Integers.
		 */
		private final Map<Integer, Integer> hoplaFirstCatchByBracket = new ConcurrentHashMap<>();
		private final Map<String, Integer> waystonesClaimedByCategory = new ConcurrentHashMap<>();
		private final Set<String> claimedRewards = ConcurrentHashMap.newKeySet();
		/**
		 * Empty means no language was chosen. setLanguageCode stores empty for null, blank or
		 * auto.
		 */
		private volatile String languageCode = "";
		/**
		 * Starts as en_us and changes only when a non-blank code is given.
		 */
		private volatile String clientLanguageCode = "en_us";
		private final Set<String> shoulderMountedSpecies = ConcurrentHashMap.newKeySet();
		private int rctTrainerVictories = 0;
		private int rctNoFaintVictories = 0;
		private int rctNoItemVictories = 0;
		private int rctFastVictories = 0;
		private int evolutionCount = 0;
		private int berryHarvestCount = 0;
		private int fossilRevivedCount = 0;
		private int tradeCount = 0;
		private int xpGainedTotal = 0;
		private int evGainedTotal = 0;
		private int pokemonHealedCount = 0;
		private int healAmountTotal = 0;
		private int pokemonFaintedCount = 0;
		private int pokemonSentCount = 0;
		private int pokemonRecallCount = 0;
		private int levelUpCount = 0;
		private int friendshipUpdateCount = 0;
		private int apricornHarvestCount = 0;
		private int battleStartedCount = 0;
		private int battleFledCount = 0;
		private int battleVictoryCount = 0;

		// Playtime tracked in Minecraft ticks (20 ticks = 1 second)
		private long playtimeTicks = 0;

		// Shiny roll tracking
		private long lastShinyRollTimeMs = 0;
		private int shinyRollCount = 0;

		// Daily quest state.
		private String dailyEvolveToFinalDate = "";
		private String dailyEvolveToFinalSpeciesId = "";
		private String dailyEvolveToFinalPokemonUuid = "";
		/**
		 * All four dailyEvolveToFinal fields are cleared together by
		 * resetDailyEvolveToFinalIfDateMismatch when the date differs.
		 */
		private boolean dailyEvolveToFinalCompleted = false;

		private int aspectsChangedCount = 0;
		private int heldItemSwapCount = 0;
		private int cosmeticItemSwapCount = 0;
		private int eggCollectedCount = 0;
		private int eggHatchedCount = 0;
		private int fishingCastCount = 0;
		private int fishingReelCount = 0;
		private int fishingBaitConsumedCount = 0;
		private int fishingBobberSpawnCount = 0;
		private int evolveStoneCount = 0;
		private int evolveFriendshipCount = 0;
		private int perfectIvEggHatchCount = 0;
		private int shinyPokemonCapturedCount = 0;
		private int jumboPokemonCapturedCount = 0;
		private int teenyPokemonCapturedCount = 0;
		private int wildPokemonDefeatedCount = 0;
		private int wildBossDefeatedCount = 0;
		private int berryPlantedCount = 0;
		private int rctApiBattleStartedCount = 0;
		private int rctApiBattleEndedCount = 0;
		private int rctApiTrainerRegisteredCount = 0;
		private int rctApiTrainerUnregisteredCount = 0;

		private String dailyRctDate = "";
		/**
		 * Snapshots of the four rct victory counters, taken in resetDailyRctIfDateMismatch.
		 */
		private int dailyRctTrainerVictoriesBase = 0;
		private int dailyRctNoFaintVictoriesBase = 0;
		private int dailyRctNoItemVictoriesBase = 0;
		private int dailyRctFastVictoriesBase = 0;

		// Daily quest state.
		private String dailyCapturesDate = "";
		/**
		 * Holds the species registered since dailyCapturesDate last changed. It is a set, so the
		 * same species counts once.
		 */
		private final Set<String> dailyCapturedSpecies = ConcurrentHashMap.newKeySet();

		private String dailyCountersDate = "";
		private int dailyEvolutionCountBase = 0;
		/**
		 * A copy of capturedByPokeBall taken at the last counter rollover. A ball missing here has
		 * a base of 0.
		 */
		private final Map<String, Integer> dailyCapturedByPokeBallBase = new ConcurrentHashMap<>();

		// Daily activity delta tracking; all these counters share one reset date.
		private String dailyActivityDate = "";
		private int dailyTradeCountBase = 0;
		private int dailyLevelUpCountBase = 0;
		private int dailyBattleStartedCountBase = 0;
		private int dailyBattleFledCountBase = 0;
		private int dailyBattleVictoryCountBase = 0;
		private int dailyShinyRollCountBase = 0;

		public Set<String> getCapturedSpecies() {
			return capturedSpecies;
		}

		public Set<String> getCompletedTypes() {
			return completedTypes;
		}

		public Set<String> getCompletedGenerations() {
			return completedGenerations;
		}

		public Map<String, Integer> getCapturedByPokeBall() {
			return capturedByPokeBall;
		}

		public int getCapturedByPokeBall(String ballId) {
			// Null returns 0 before getOrDefault is reached, since getOrDefault would throw on a
			// null key in a ConcurrentHashMap.
			if (ballId == null) return 0;
			return capturedByPokeBall.getOrDefault(ballId, 0);
		}

		public void incrementCapturedByPokeBall(String ballId) {
			// Blank ids are ignored, so no empty key is stored. A ball seen for the first time
			// goes from 0 to 1.
			if (ballId == null || ballId.isBlank()) return;
			capturedByPokeBall.put(ballId, getCapturedByPokeBall(ballId) + 1);
		}

		public void resetDailyCapturesIfDateMismatch(String today) {
			// Dates are compared as plain strings, and null counts as an empty string. A fresh
			// PlayerProgress already has an empty date, so calling with null or empty never
			// triggers the first clear.
			String t = today == null ? "" : today;
			if (!t.equals(dailyCapturesDate)) {
				dailyCapturesDate = t;
				dailyCapturedSpecies.clear();
			}
		}

		public void registerDailyCaptureSpecies(String today, String speciesId) {
			// Resetting first means a species registered yesterday does not count toward today.
			// Registering the same species twice today still gives a count of 1.
			resetDailyCapturesIfDateMismatch(today);
			if (speciesId == null || speciesId.isBlank()) return;
			dailyCapturedSpecies.add(speciesId);
		}

		public int getDailyDistinctCapturedSpeciesCount(String today) {
			resetDailyCapturesIfDateMismatch(today);
			return dailyCapturedSpecies.size();
		}

		public void resetDailyCountersIfDateMismatch(String today) {
			// On a new date, copies the current lifetime counts into the bases. On a fresh object
			// called with null or empty, no copy happens, the bases stay 0, and the deltas equal
			// the lifetime totals.
			String t = today == null ? "" : today;
			if (!t.equals(dailyCountersDate)) {
				dailyCountersDate = t;
				dailyEvolutionCountBase = evolutionCount;
				dailyCapturedByPokeBallBase.clear();
				dailyCapturedByPokeBallBase.putAll(capturedByPokeBall);
			}
		}

		public int getDailyEvolutionDelta(String today) {
			// Example: evolutionCount is 12 when the date changes, so the base becomes 12. After
			// three more evolutions the delta is 15 - 12 = 3. Math.max keeps the result at 0 if
			// the count is ever below the base.
			resetDailyCountersIfDateMismatch(today);
			return Math.max(0, evolutionCount - dailyEvolutionCountBase);
		}

		public int getDailyCapturedByPokeBallDelta(String today, String ballId) {
			// The blank check comes before the reset, so a call with no ball id never rolls the
			// day over. Example: the base holds 4 for a ball and the count is now 6, giving 2. A
			// ball first used today has base 0, so all of its captures count.
			if (ballId == null || ballId.isBlank()) return 0;
			resetDailyCountersIfDateMismatch(today);
			int base = dailyCapturedByPokeBallBase.getOrDefault(ballId, 0);
			return Math.max(0, getCapturedByPokeBall(ballId) - base);
		}

		/**
		 * Reset trade / level-up / battle / shiny daily deltas if the server day rolled over.
		 * Mirrors {@link #resetDailyCountersIfDateMismatch} but for activity counters that
		 * share one reset key (a single date field for multiple counters).
		 */
		public void resetDailyActivityCountersIfDateMismatch(String today) {
			String t = today == null ? "" : today;
			if (!t.equals(dailyActivityDate)) {
				dailyActivityDate = t;
				dailyTradeCountBase = tradeCount;
				dailyLevelUpCountBase = levelUpCount;
				dailyBattleStartedCountBase = battleStartedCount;
				dailyBattleFledCountBase = battleFledCount;
				dailyBattleVictoryCountBase = battleVictoryCount;
				// The shiny roll count is snapshotted here too, so it rolls over with the activity
				// date, not with dailyCountersDate.
				dailyShinyRollCountBase = shinyRollCount;
			}
		}

		public int getDailyTradeDelta(String today) {
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, tradeCount - dailyTradeCountBase);
		}

		public int getDailyLevelUpDelta(String today) {
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, levelUpCount - dailyLevelUpCountBase);
		}

		public int getDailyBattleStartedDelta(String today) {
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, battleStartedCount - dailyBattleStartedCountBase);
		}

		public int getDailyBattleFledDelta(String today) {
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, battleFledCount - dailyBattleFledCountBase);
		}

		public int getDailyBattleVictoryDelta(String today) {
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, battleVictoryCount - dailyBattleVictoryCountBase);
		}

		public int getDailyShinyRollDelta(String today) {
			// Shares the activity baseline, so calling any of these six activity getters with a
			// new date resets all six baselines at once.
			resetDailyActivityCountersIfDateMismatch(today);
			return Math.max(0, shinyRollCount - dailyShinyRollCountBase);
		}

		public Map<Integer, Integer> getHoplaFirstCatchByBracket() {
			return hoplaFirstCatchByBracket;
		}

		public int getHoplaFirstCatchForBracket(int bracket) {
			// A bracket that was never incremented reads as 0.
			return hoplaFirstCatchByBracket.getOrDefault(bracket, 0);
		}

		public void incrementHoplaFirstCatchForBracket(int bracket) {
			// Zero and negative brackets are ignored, so they always read as 0.
			if (bracket <= 0) return;
			hoplaFirstCatchByBracket.put(bracket, getHoplaFirstCatchForBracket(bracket) + 1);
		}

		public Map<String, Integer> getWaystonesClaimedByCategory() {
			return waystonesClaimedByCategory;
		}

		public int getWaystonesClaimedForCategory(String categoryKey) {
			if (categoryKey == null || categoryKey.isBlank()) return 0;
			return waystonesClaimedByCategory.getOrDefault(categoryKey, 0);
		}

		public void incrementWaystonesClaimedForCategory(String categoryKey) {
			// Blank keys are ignored here and read as 0 in the getter.
			if (categoryKey == null || categoryKey.isBlank()) return;
			waystonesClaimedByCategory.put(categoryKey, getWaystonesClaimedForCategory(categoryKey) + 1);
		}

		public Set<String> getClaimedRewards() {
			// Returned live, not copied. Callers add claims to this set directly, and
			// pruneExpiredDailyClaims removes from it.
			return claimedRewards;
		}

		public String getLanguageCode() {
			return languageCode;
		}

		public String getClientLanguageCode() {
			return clientLanguageCode;
		}

		public void setLanguageCode(String languageCode) {
			// Null, blank and auto in any letter case all store the empty string. Anything else is
			// stored as QuestsI18n.normalizeLanguageCode returns it.
			if (languageCode == null || languageCode.isBlank() || "auto".equalsIgnoreCase(languageCode)) {
				this.languageCode = "";
				return;
			}
			this.languageCode = QuestsI18n.normalizeLanguageCode(languageCode);
		}

		public void setClientLanguageCode(String clientLanguageCode) {
			// Unlike setLanguageCode, a null or blank code keeps the previous value instead of
			// clearing it.
			if (clientLanguageCode == null || clientLanguageCode.isBlank()) {
				return;
			}
			this.clientLanguageCode = QuestsI18n.normalizeLanguageCode(clientLanguageCode);
		}

		public Set<String> getShoulderMountedSpecies() {
			return shoulderMountedSpecies;
		}

		public int getRctTrainerVictories() {
			return rctTrainerVictories;
		}

		public void incrementRctTrainerVictories() {
			rctTrainerVictories++;
		}

		public int getRctNoFaintVictories() {
			return rctNoFaintVictories;
		}

		public void incrementRctNoFaintVictories() {
			rctNoFaintVictories++;
		}

		public int getRctNoItemVictories() {
			return rctNoItemVictories;
		}

		public void incrementRctNoItemVictories() {
			rctNoItemVictories++;
		}

		public int getRctFastVictories() {
			return rctFastVictories;
		}

		public void incrementRctFastVictories() {
			rctFastVictories++;
		}

		public int getEvolutionCount() {
			return evolutionCount;
		}

		public void incrementEvolutionCount() {
			evolutionCount++;
		}

		public int getBerryHarvestCount() {
			return berryHarvestCount;
		}

		public void incrementBerryHarvestCount() {
			berryHarvestCount++;
		}

		public int getFossilRevivedCount() {
			return fossilRevivedCount;
		}

		public void incrementFossilRevivedCount() {
			fossilRevivedCount++;
		}

		public int getTradeCount() {
			return tradeCount;
		}

		public void incrementTradeCount() {
			tradeCount++;
		}

		public int getXpGainedTotal() {
			return xpGainedTotal;
		}

		public void addXpGained(int amount) {
			// Zero and negative amounts are ignored, so the total only grows through this method.
			if (amount <= 0) {
				return;
			}
			xpGainedTotal += amount;
		}

		public int getEvGainedTotal() {
			return evGainedTotal;
		}

		public void addEvGained(int amount) {
			if (amount <= 0) {
				return;
			}
			evGainedTotal += amount;
		}

		public int getPokemonHealedCount() {
			return pokemonHealedCount;
		}

		public int getHealAmountTotal() {
			return healAmountTotal;
		}

		public void incrementPokemonHealedCount() {
			pokemonHealedCount++;
		}

		public void addHealAmount(int amount) {
			// healAmountTotal is kept apart from pokemonHealedCount, and each is changed by its
			// own call, so one can grow without the other.
			if (amount <= 0) {
				return;
			}
			healAmountTotal += amount;
		}

		public int getPokemonFaintedCount() {
			return pokemonFaintedCount;
		}

		public void incrementPokemonFaintedCount() {
			pokemonFaintedCount++;
		}

		public int getPokemonSentCount() {
			return pokemonSentCount;
		}

		public void incrementPokemonSentCount() {
			pokemonSentCount++;
		}

		public int getPokemonRecallCount() {
			return pokemonRecallCount;
		}

		public void incrementPokemonRecallCount() {
			pokemonRecallCount++;
		}

		public int getLevelUpCount() {
			return levelUpCount;
		}

		public void incrementLevelUpCount() {
			levelUpCount++;
		}

		public int getFriendshipUpdateCount() {
			return friendshipUpdateCount;
		}

		public void incrementFriendshipUpdateCount() {
			friendshipUpdateCount++;
		}

		public int getApricornHarvestCount() {
			return apricornHarvestCount;
		}

		public void incrementApricornHarvestCount() {
			apricornHarvestCount++;
		}

		public int getBattleStartedCount() {
			return battleStartedCount;
		}

		public void incrementBattleStartedCount() {
			battleStartedCount++;
		}

		public int getBattleFledCount() {
			return battleFledCount;
		}

		public void incrementBattleFledCount() {
			battleFledCount++;
		}

		public int getBattleVictoryCount() {
			return battleVictoryCount;
		}

		public void incrementBattleVictoryCount() {
			battleVictoryCount++;
		}

		public long getPlaytimeTicks() {
			return playtimeTicks;
		}

		public void incrementPlaytimeTicks(long ticks) {
			// Non-positive tick counts are ignored. Example: 72000 ticks at 20 per second is 3600
			// seconds, or one hour.
			if (ticks <= 0) return;
			playtimeTicks += ticks;
		}

		public int getShinyRollCount() {
			return shinyRollCount;
		}

		public String getDailyEvolveToFinalDate() {
			return dailyEvolveToFinalDate;
		}

		public void setDailyEvolveToFinalDate(String date) {
			// Setting the date here does not clear the species, uuid or completed flag. Only
			// resetDailyEvolveToFinalIfDateMismatch does that.
			this.dailyEvolveToFinalDate = date == null ? "" : date;
		}

		public String getDailyEvolveToFinalSpeciesId() {
			return dailyEvolveToFinalSpeciesId;
		}

		public void setDailyEvolveToFinalSpeciesId(String speciesId) {
			this.dailyEvolveToFinalSpeciesId = speciesId == null ? "" : speciesId;
		}

		public String getDailyEvolveToFinalPokemonUuid() {
			return dailyEvolveToFinalPokemonUuid;
		}

		public void setDailyEvolveToFinalPokemonUuid(String uuid) {
			this.dailyEvolveToFinalPokemonUuid = uuid == null ? "" : uuid;
		}

		public boolean isDailyEvolveToFinalCompleted() {
			return dailyEvolveToFinalCompleted;
		}

		public void setDailyEvolveToFinalCompleted(boolean completed) {
			this.dailyEvolveToFinalCompleted = completed;
		}

		public void resetDailyEvolveToFinalIfDateMismatch(String today) {
			String t = today == null ? "" : today;
			// Any date string that differs from the stored one, including an earlier one, counts
			// as a new day and clears the progress.
			if (!t.equals(dailyEvolveToFinalDate)) {
				dailyEvolveToFinalDate = t;
				dailyEvolveToFinalSpeciesId = "";
				dailyEvolveToFinalPokemonUuid = "";
				dailyEvolveToFinalCompleted = false;
			}
		}

		public void incrementShinyRollCount() {
			shinyRollCount++;
		}

		public void resetDailyRctIfDateMismatch(String today) {
			// The four rct delta getters below do not call this themselves, so it must run with
			// today's date before they are read. Otherwise they measure against the previous
			// snapshot.
			String t = today == null ? "" : today;
			if (!t.equals(dailyRctDate)) {
				dailyRctDate = t;
				dailyRctTrainerVictoriesBase = rctTrainerVictories;
				dailyRctNoFaintVictoriesBase = rctNoFaintVictories;
				dailyRctNoItemVictoriesBase = rctNoItemVictories;
				dailyRctFastVictoriesBase = rctFastVictories;
			}
		}

		public int getDailyRctTrainerVictoriesDelta() {
			// Example: 10 victories at the last snapshot and 13 now give 3.
			return Math.max(0, rctTrainerVictories - dailyRctTrainerVictoriesBase);
		}

		public int getDailyRctNoFaintVictoriesDelta() {
			return Math.max(0, rctNoFaintVictories - dailyRctNoFaintVictoriesBase);
		}

		public int getDailyRctNoItemVictoriesDelta() {
			return Math.max(0, rctNoItemVictories - dailyRctNoItemVictoriesBase);
		}

		public int getDailyRctFastVictoriesDelta() {
			return Math.max(0, rctFastVictories - dailyRctFastVictoriesBase);
		}

		/**
		 * The counters from here on are lifetime totals with no daily baseline.
		 */
		public int getAspectsChangedCount() { return aspectsChangedCount; }
		public void incrementAspectsChangedCount() { aspectsChangedCount++; }

		public int getHeldItemSwapCount() { return heldItemSwapCount; }
		public void incrementHeldItemSwapCount() { heldItemSwapCount++; }

		public int getCosmeticItemSwapCount() { return cosmeticItemSwapCount; }
		public void incrementCosmeticItemSwapCount() { cosmeticItemSwapCount++; }

		public int getEggCollectedCount() { return eggCollectedCount; }
		public void incrementEggCollectedCount() { eggCollectedCount++; }

		public int getEggHatchedCount() { return eggHatchedCount; }
		public void incrementEggHatchedCount() { eggHatchedCount++; }

		public int getFishingCastCount() { return fishingCastCount; }
		public void incrementFishingCastCount() { fishingCastCount++; }

		public int getFishingReelCount() { return fishingReelCount; }
		public void incrementFishingReelCount() { fishingReelCount++; }

		public int getFishingBaitConsumedCount() { return fishingBaitConsumedCount; }
		public void incrementFishingBaitConsumedCount() { fishingBaitConsumedCount++; }

		public int getFishingBobberSpawnCount() { return fishingBobberSpawnCount; }
		public void incrementFishingBobberSpawnCount() { fishingBobberSpawnCount++; }

		public int getRctApiBattleStartedCount() { return rctApiBattleStartedCount; }
		public void incrementRctApiBattleStartedCount() { rctApiBattleStartedCount++; }

		public int getRctApiBattleEndedCount() { return rctApiBattleEndedCount; }
		public void incrementRctApiBattleEndedCount() { rctApiBattleEndedCount++; }

		public int getRctApiTrainerRegisteredCount() { return rctApiTrainerRegisteredCount; }
		public void incrementRctApiTrainerRegisteredCount() { rctApiTrainerRegisteredCount++; }

		public int getRctApiTrainerUnregisteredCount() { return rctApiTrainerUnregisteredCount; }
		public void incrementRctApiTrainerUnregisteredCount() { rctApiTrainerUnregisteredCount++; }

		public int getEvolveStoneCount() { return evolveStoneCount; }
		public void incrementEvolveStoneCount() { evolveStoneCount++; }

		public int getEvolveFriendshipCount() { return evolveFriendshipCount; }
		public void incrementEvolveFriendshipCount() { evolveFriendshipCount++; }

		public int getPerfectIvEggHatchCount() { return perfectIvEggHatchCount; }
		public void incrementPerfectIvEggHatchCount() { perfectIvEggHatchCount++; }

		public int getShinyPokemonCapturedCount() { return shinyPokemonCapturedCount; }
		public void incrementShinyPokemonCapturedCount() { shinyPokemonCapturedCount++; }

		public int getJumboPokemonCapturedCount() { return jumboPokemonCapturedCount; }
		public void incrementJumboPokemonCapturedCount() { jumboPokemonCapturedCount++; }

		public int getTeenyPokemonCapturedCount() { return teenyPokemonCapturedCount; }
		public void incrementTeenyPokemonCapturedCount() { teenyPokemonCapturedCount++; }

		public int getWildPokemonDefeatedCount() { return wildPokemonDefeatedCount; }
		public void incrementWildPokemonDefeatedCount() { wildPokemonDefeatedCount++; }

		public int getWildBossDefeatedCount() { return wildBossDefeatedCount; }
		public void incrementWildBossDefeatedCount() { wildBossDefeatedCount++; }

		public int getBerryPlantedCount() { return berryPlantedCount; }
		public void incrementBerryPlantedCount() { berryPlantedCount++; }

	}
}
