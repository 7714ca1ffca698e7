/*
 * readFile parses each .json file's quests array, drops entries without an id and orders the rest
 * by order, then id. loadQuests then filters by id validity and type, fills defaults for label,
 * enabled and weight, and merges all files into one list sorted by id. getQuests caches that list
 * until clearCache, on the same unlocked pattern as the category loader.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads daily quest definitions from the JSON files in the dailies config directory.
 */
public final class DailyQuestsLoader {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static volatile List<DailyQuestDefinition> CACHED;

	private DailyQuestsLoader() {}

	public static void clearCache() {
		CACHED = null;
	}

	public static List<DailyQuestDefinition> getQuests() {
		final List<DailyQuestDefinition> existing = CACHED;
		if (existing != null) return existing;
		final List<DailyQuestDefinition> loaded = loadQuests();
		CACHED = loaded;
		return loaded;
	}

	public static Path dailiesDir() {
		Path cfg = FabricLoader.getInstance().getConfigDir();
		return cfg.resolve("quests").resolve("dailies");
	}

	private static List<DailyQuestDefinition> loadQuests() {
		final Path dir = dailiesDir();
		// A missing folder gives an empty list, which is cached like any other result until
		// clearCache is called.
		if (!Files.exists(dir) || !Files.isDirectory(dir)) return Collections.emptyList();

		final List<DailyQuestDefinition> out = new ArrayList<>();

		try (java.nio.file.DirectoryStream<Path> paths = Files.newDirectoryStream(dir, "*.json")) {
			for (Path p : paths) {
				final List<DailyQuestDefinition> defs = readFile(p);
				if (defs == null || defs.isEmpty()) continue;

				for (DailyQuestDefinition def : defs) {
					if (def == null) continue;
					if (!CustomQuestTypes.isValidId(def.id)) continue;
					if (def.type == null || def.type.isBlank()) continue;

					if (def.label == null) def.label = "";
					if (def.enabled == null) def.enabled = true;
					// Null or non-positive weights become 1: a weight of 0 or -3 is stored as 1,
					// while 5 stays 5.
					if (def.weight == null || def.weight <= 0) def.weight = 1;

					out.add(def);
				}
			}
		} catch (Throwable ignored) {
			// An error from the directory stream drops every definition already collected;
			// per-file parse errors are absorbed inside readFile instead.
			return Collections.emptyList();
		}

		// Definitions with equal ids from different files are both kept, and the sort places them
		// next to each other.
		out.sort(Comparator.comparing((DailyQuestDefinition d) -> d.id));
		return Collections.unmodifiableList(out);
	}

	private static List<DailyQuestDefinition> readFile(Path file) {
		try {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				final DailyQuestsFile parsed = GSON.fromJson(r, DailyQuestsFile.class);
				if (parsed == null || parsed.quests == null) return Collections.emptyList();

				parsed.quests.removeIf(d -> d == null || d.id == null);
				// Ids are non-null after the removeIf above, so the id tie-break never compares a
				// null.
				parsed.quests.sort(Comparator.comparing((DailyQuestDefinition d) -> d.order).thenComparing(d -> d.id));
				return parsed.quests;
			}
		} catch (Throwable ignored) {
			return Collections.emptyList();
		}
	}

	public static final class DailyQuestsFile {
		public List<DailyQuestDefinition> quests;
	}

	public static final class DailyQuestDefinition {
		public String id;
		public String label;
		public int order = 0;
		public Boolean enabled;
		public Integer weight;
		public String type;
		public CustomQuestsLoader.Params params;
		public int target;
		public CustomQuestsLoader.Reward reward;
	}
}
