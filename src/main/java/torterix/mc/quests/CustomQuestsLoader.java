/*
 * Reads every .json file in the quests categories folder into category objects through Gson, drops
 * invalid categories and quests, orders them, and caches the result until clearCache is called.
 * getCategories serves the cache or calls loadCategories. loadCategories calls readCategory once
 * per file, then applies defaults and validity filters. The nested classes are the Gson shapes of
 * those files.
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

public final class CustomQuestsLoader {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Null means not loaded yet; volatile makes a list assigned by one thread visible to the
	 * others.
	 */
	private static volatile List<CustomQuestCategory> CACHED;

	private CustomQuestsLoader() {}

	public static void clearCache() {
		CACHED = null;
	}

	/**
	 * No lock is taken, so concurrent first calls may each read the disk. The last assignment is
	 * kept, and every caller receives a fully built list.
	 */
	public static List<CustomQuestCategory> getCategories() {
		final List<CustomQuestCategory> existing = CACHED;
		if (existing != null) return existing;
		final List<CustomQuestCategory> loaded = loadCategories();
		CACHED = loaded;
		return loaded;
	}

	public static Path categoriesDir() {
		Path cfg = FabricLoader.getInstance().getConfigDir();
		return cfg.resolve("quests").resolve("categories");
	}

	/**
	 * A file that fails to parse is skipped on its own. An error from the directory stream itself
	 * discards all categories read so far and yields an empty list. Categories sort by order, then
	 * by id, so order 1000 precedes 1010 and equal orders fall back to id.
	 */
	private static List<CustomQuestCategory> loadCategories() {
		final Path dir = categoriesDir();
		if (!Files.exists(dir) || !Files.isDirectory(dir)) return Collections.emptyList();

		final List<CustomQuestCategory> out = new ArrayList<>();
		try (java.nio.file.DirectoryStream<Path> paths = Files.newDirectoryStream(dir, "*.json")) {
			for (Path p : paths) {
				final CustomQuestCategory cat = readCategory(p);
				if (cat == null) continue;
				if (!CustomQuestTypes.isValidId(cat.id)) continue;
				if (cat.title == null) cat.title = "";
				if (cat.quests == null) cat.quests = new ArrayList<>();
				// Removes quests with an invalid id or no type after readCategory's sort; removeIf
				// keeps the remaining quests in their sorted order.
				cat.quests.removeIf(q -> q == null || !CustomQuestTypes.isValidId(q.id) || q.type == null || q.type.isBlank());
				out.add(cat);
			}
		} catch (Throwable ignored) {
			return Collections.emptyList();
		}

		out.sort(Comparator.comparingInt((CustomQuestCategory c) -> c.order).thenComparing(c -> c.id));
		// The list cannot be modified, but the category objects inside it are the same mutable
		// instances.
		return Collections.unmodifiableList(out);
	}

	private static CustomQuestCategory readCategory(Path file) {
		try {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				final CustomQuestCategory cat = GSON.fromJson(r, CustomQuestCategory.class);
				if (cat == null) return null;
				if (cat.id == null) return null;
				// Quests without an id are dropped first, so they can't break the sort.
				if (cat.quests != null) cat.quests.removeIf(q -> q == null || q.id == null);
				// Within a category, quests sort by order (default 0), then by id. Quests that set
				// no order therefore appear alphabetically, e.g. berries_10 before catch_jumbo_1.
				if (cat.quests != null) cat.quests.sort(Comparator.comparingInt((CustomQuestDefinition q) -> q.order).thenComparing(q -> q.id));
				return cat;
			}
		} catch (Throwable ignored) {
			return null;
		}
	}

	public static final class CustomQuestCategory {
		public String id;
		public String title;
		public int order = 0;
		public List<CustomQuestDefinition> quests;
	}

	public static final class CustomQuestDefinition {
		public String id;
		public String label;
		public int order = 0;
		public String type;
		public Params params;
		public int target;
		public Reward reward;
	}

	public static final class Params {
		public String jobId;
		public String ballId;
		/**
		 * Boxed so that a missing key stays null instead of becoming 0 or false.
		 */
		public Integer bracket;
		public String speciesId;

		public String seriesId;
		public String trainerId;
		public Boolean distinct;

	}

	public static final class Reward {
		public int money = 0;
		public List<ItemReward> items;
		public List<String> commands;
	}

	public static final class ItemReward {
		public String itemId;
		public int count;
	}
}
