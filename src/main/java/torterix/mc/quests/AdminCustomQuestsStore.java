/*
 * Edits custom quest categories on disk, one JSON file per category in
 * CustomQuestsLoader.categoriesDir(). The public methods read the current state through
 * CustomQuestsLoader, work on a copy, then pass the whole category to writeCategory. writeCategory
 * locates the file, normalizes the category again, rewrites the file and clears the loader cache,
 * so the next read sees the change. I/O and parse errors are caught and reported as false.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class AdminCustomQuestsStore {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private AdminCustomQuestsStore() {
	}

	public static List<CustomQuestsLoader.CustomQuestCategory> getCategories() {
		return CustomQuestsLoader.getCategories();
	}

	public static boolean upsertCategory(CustomQuestsLoader.CustomQuestCategory category) {
		CustomQuestsLoader.CustomQuestCategory normalized = normalizeCategory(category);
		if (normalized == null) {
			return false;
		}
		// A caller that sends a category with no quest list is editing only id, title and order,
		// so the existing quests are kept. normalized always has a list, so the check has to look
		// at the caller's category.quests.
		CustomQuestsLoader.CustomQuestCategory existing = findCategory(normalized.id);
		if (existing != null && existing.quests != null && category.quests == null) {
			normalized.quests = new ArrayList<>(existing.quests);
		}
		if (normalized.quests == null) normalized.quests = new ArrayList<>();
		return writeCategory(normalized);
	}

	public static boolean deleteCategory(String categoryId) {
		if (!CustomQuestTypes.isValidId(categoryId)) {
			return false;
		}
		try {
			// The file is found by the id written inside it, not by its file name, so a file under
			// another name is still deleted. When no file matches, the <id>.json fallback may not
			// exist, and deleteIfExists then returns false.
			Path file = findCategoryFile(categoryId);
			if (file == null || !isInsideCategoriesDir(file)) {
				return false;
			}
			boolean deleted = Files.deleteIfExists(file);
			CustomQuestsLoader.clearCache();
			return deleted;
		} catch (Throwable ignored) {
			return false;
		}
	}

	public static boolean upsertQuest(String categoryId, CustomQuestsLoader.CustomQuestDefinition quest) {
		if (!CustomQuestTypes.isValidId(categoryId)) {
			return false;
		}
		CustomQuestsLoader.CustomQuestDefinition normalized = normalizeQuest(quest);
		if (normalized == null) {
			return false;
		}

		CustomQuestsLoader.CustomQuestCategory category = copyCategory(findCategory(categoryId));
		// Adding a quest to an unknown category id creates a new category file, with the id as its
		// title.
		if (category == null) {
			category = new CustomQuestsLoader.CustomQuestCategory();
			category.id = categoryId;
			category.title = categoryId;
			category.order = 100;
			category.quests = new ArrayList<>();
		}
		if (category.quests == null) category.quests = new ArrayList<>();
		// Replacing by id keeps ids unique within a category. The sort then goes by order, with
		// ties broken by id, so quests with orders 5 "b", 5 "a" and 1 "z" end up as z, a, b.
		category.quests.removeIf(existing -> existing != null && normalized.id.equals(existing.id));
		category.quests.add(normalized);
		category.quests.sort(Comparator.comparingInt((CustomQuestsLoader.CustomQuestDefinition q) -> q.order).thenComparing(q -> q.id));
		return writeCategory(category);
	}

	public static boolean deleteQuest(String categoryId, String questId) {
		if (!CustomQuestTypes.isValidId(categoryId) || !CustomQuestTypes.isValidId(questId)) {
			return false;
		}
		CustomQuestsLoader.CustomQuestCategory category = copyCategory(findCategory(categoryId));
		if (category == null || category.quests == null) {
			return false;
		}
		// removeIf reports whether any quest matched. An unknown quest id returns false without
		// rewriting the file.
		boolean removed = category.quests.removeIf(existing -> existing != null && questId.equals(existing.id));
		if (!removed) {
			return false;
		}
		return writeCategory(category);
	}

	private static CustomQuestsLoader.CustomQuestCategory findCategory(String categoryId) {
		if (!CustomQuestTypes.isValidId(categoryId)) return null;
		// Returns a copy, so callers can change its fields and list without changing the object
		// that getCategories returned. The quest objects themselves are shared.
		for (CustomQuestsLoader.CustomQuestCategory category : CustomQuestsLoader.getCategories()) {
			if (category != null && categoryId.equals(category.id)) {
				return copyCategory(category);
			}
		}
		return null;
	}

	private static Path findCategoryFile(String categoryId) {
		Path dir = CustomQuestsLoader.categoriesDir();
		if (!Files.exists(dir) || !Files.isDirectory(dir)) {
			return null;
		}
		// Parses every *.json file to read its id. A file that fails to parse gives null from
		// readCategory and is skipped. A failure of the scan itself falls through to the default
		// path.
		try (java.nio.file.DirectoryStream<Path> paths = Files.newDirectoryStream(dir, "*.json")) {
			for (Path path : paths) {
				CustomQuestsLoader.CustomQuestCategory category = readCategory(path);
				if (category != null && categoryId.equals(category.id)) {
					return path;
				}
			}
		} catch (Throwable ignored) {
		}
		// No file declares this id: use the default "<id>.json" location.
		return categoryFile(categoryId);
	}

	private static Path categoryFile(String categoryId) {
		return CustomQuestsLoader.categoriesDir().resolve(categoryId + ".json").normalize();
	}

	private static boolean writeCategory(CustomQuestsLoader.CustomQuestCategory category) {
		try {
			Path file = findCategoryFile(category.id);
			// findCategoryFile gives null only when the directory is missing. The default path is
			// used in that case, and createDirectories below makes the directory.
			if (file == null) file = categoryFile(category.id);
			if (!isInsideCategoriesDir(file)) {
				return false;
			}
			Files.createDirectories(file.getParent());
			// Normalizing again drops invalid quests and re-sorts, even when the caller built the
			// category directly. So every file written holds only entries that normalizeQuest
			// accepts.
			category = normalizeCategory(category);
			if (category == null) {
				return false;
			}
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(category, writer);
			}
			CustomQuestsLoader.clearCache();
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Compares absolute, normalized paths. A file that resolves to "<dir>/../x.json" normalizes to
	 * a sibling of the directory and is refused.
	 */
	private static boolean isInsideCategoriesDir(Path file) {
		try {
			Path dir = CustomQuestsLoader.categoriesDir().toAbsolutePath().normalize();
			Path target = file.toAbsolutePath().normalize();
			return target.startsWith(dir);
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static CustomQuestsLoader.CustomQuestCategory readCategory(Path file) {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, CustomQuestsLoader.CustomQuestCategory.class);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static CustomQuestsLoader.CustomQuestCategory copyCategory(CustomQuestsLoader.CustomQuestCategory source) {
		if (source == null) {
			return null;
		}
		CustomQuestsLoader.CustomQuestCategory out = new CustomQuestsLoader.CustomQuestCategory();
		out.id = source.id;
		out.title = source.title;
		out.order = source.order;
		// Shallow copy: a new list that holds the same quest objects.
		out.quests = source.quests == null ? new ArrayList<>() : new ArrayList<>(source.quests);
		return out;
	}

	private static CustomQuestsLoader.CustomQuestCategory normalizeCategory(CustomQuestsLoader.CustomQuestCategory category) {
		if (category == null || !CustomQuestTypes.isValidId(category.id)) {
			return null;
		}
		CustomQuestsLoader.CustomQuestCategory out = new CustomQuestsLoader.CustomQuestCategory();
		out.id = category.id.trim();
		out.title = category.title == null || category.title.isBlank() ? out.id : category.title.trim();
		out.order = category.order;
		out.quests = new ArrayList<>();
		if (category.quests != null) {
			for (CustomQuestsLoader.CustomQuestDefinition quest : category.quests) {
				CustomQuestsLoader.CustomQuestDefinition normalized = normalizeQuest(quest);
				if (normalized != null) out.quests.add(normalized);
			}
		}
		out.quests.sort(Comparator.comparingInt((CustomQuestsLoader.CustomQuestDefinition q) -> q.order).thenComparing(q -> q.id));
		return out;
	}

	private static CustomQuestsLoader.CustomQuestDefinition normalizeQuest(CustomQuestsLoader.CustomQuestDefinition quest) {
		// A quest needs a valid id and a type that CustomQuestTypes.get knows once trimmed and
		// upper-cased, so " abc " is looked up as "ABC". The target is raised to at least 1, so 0
		// or -5 become 1. params and reward are kept as the same objects.
		if (quest == null || !CustomQuestTypes.isValidId(quest.id) || quest.type == null || quest.type.isBlank()) {
			return null;
		}
		String type = quest.type.trim().toUpperCase(Locale.ROOT);
		if (CustomQuestTypes.get(type) == null) {
			return null;
		}
		CustomQuestsLoader.CustomQuestDefinition out = new CustomQuestsLoader.CustomQuestDefinition();
		out.id = quest.id.trim();
		out.label = quest.label == null ? "" : quest.label.trim();
		out.order = quest.order;
		out.type = type;
		out.target = Math.max(1, quest.target);
		out.params = quest.params;
		out.reward = quest.reward;
		return out;
	}
}
