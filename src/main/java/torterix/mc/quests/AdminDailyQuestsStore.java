/*
 * Keeps admin-made daily quests as one list in config/quests/dailies/admin_quests.json. getQuests
 * reads and normalizes that file. upsert and delete read the file first and refuse to write when
 * readFile gives null. Otherwise they change the normalized list and rewrite the whole file
 * through write.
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

import net.fabricmc.loader.api.FabricLoader;

public final class AdminDailyQuestsStore {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private AdminDailyQuestsStore() {
	}

	public static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("quests").resolve("dailies").resolve("admin_quests.json");
	}

	public static List<DailyQuestsLoader.DailyQuestDefinition> getQuests() {
		DailyQuestsLoader.DailyQuestsFile parsed = readFile();
		if (parsed == null || parsed.quests == null) {
			// A file that can't be read also lands here, so readers see no quests instead of an
			// error.
			return List.of();
		}
		ArrayList<DailyQuestsLoader.DailyQuestDefinition> out = new ArrayList<>();
		for (DailyQuestsLoader.DailyQuestDefinition def : parsed.quests) {
			DailyQuestsLoader.DailyQuestDefinition normalized = normalize(def);
			if (normalized != null) {
				out.add(normalized);
			}
		}
		// Sorted by order, with ties broken by id, and returned unmodifiable. Callers that edit
		// the list wrap it in a new ArrayList, as upsert and delete do.
		out.sort(Comparator.comparingInt((DailyQuestsLoader.DailyQuestDefinition d) -> d.order).thenComparing(d -> d.id));
		return List.copyOf(out);
	}

	public static boolean upsert(DailyQuestsLoader.DailyQuestDefinition def) {
		DailyQuestsLoader.DailyQuestDefinition normalized = normalize(def);
		if (normalized == null) {
			return false;
		}
		// Built from getQuests, so entries that fail normalize are removed from the file on the
		// next write. A file that can't be read is left as it is.
		if (readFile() == null) return false;
		ArrayList<DailyQuestsLoader.DailyQuestDefinition> quests = new ArrayList<>(getQuests());
		// Removing any entry with the same id before adding makes this a replace, so ids stay
		// unique in the file.
		quests.removeIf(existing -> existing.id != null && existing.id.equals(normalized.id));
		quests.add(normalized);
		quests.sort(Comparator.comparingInt((DailyQuestsLoader.DailyQuestDefinition d) -> d.order).thenComparing(d -> d.id));
		return write(quests);
	}

	public static boolean delete(String id) {
		// An invalid id can't be in the list, because getQuests drops every entry that fails
		// normalize, and normalize checks the id.
		if (!CustomQuestTypes.isValidId(id) || readFile() == null) {
			return false;
		}
		ArrayList<DailyQuestsLoader.DailyQuestDefinition> quests = new ArrayList<>(getQuests());
		boolean removed = quests.removeIf(existing -> existing.id != null && existing.id.equals(id));
		if (!removed) {
			return false;
		}
		return write(quests);
	}

	/**
	 * A missing or empty file reads as an empty list. An unreadable or malformed file gives null,
	 * so upsert and delete refuse to rewrite it.
	 */
	private static DailyQuestsLoader.DailyQuestsFile readFile() {
		Path file = file();
		if (!Files.exists(file)) {
			DailyQuestsLoader.DailyQuestsFile empty = new DailyQuestsLoader.DailyQuestsFile();
			empty.quests = new ArrayList<>();
			return empty;
		}
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			DailyQuestsLoader.DailyQuestsFile parsed = GSON.fromJson(reader, DailyQuestsLoader.DailyQuestsFile.class);
			if (parsed != null) {
				if (parsed.quests == null) {
					parsed.quests = new ArrayList<>();
				}
				return parsed;
			}
		} catch (Throwable ignored) {
			return null;
		}
		DailyQuestsLoader.DailyQuestsFile empty = new DailyQuestsLoader.DailyQuestsFile();
		empty.quests = new ArrayList<>();
		return empty;
	}

	private static boolean write(List<DailyQuestsLoader.DailyQuestDefinition> quests) {
		try {
			Path file = file();
			Files.createDirectories(file.getParent());
			DailyQuestsLoader.DailyQuestsFile out = new DailyQuestsLoader.DailyQuestsFile();
			out.quests = quests == null ? new ArrayList<>() : new ArrayList<>(quests);
			// newBufferedWriter truncates the existing file, so the list passed in becomes the
			// file's entire contents.
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(out, writer);
			}
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static DailyQuestsLoader.DailyQuestDefinition normalize(DailyQuestsLoader.DailyQuestDefinition def) {
		// Unlike the custom-quest normalizer, this one only trims and upper-cases the type and
		// does not check it against CustomQuestTypes.
		if (def == null || !CustomQuestTypes.isValidId(def.id) || def.type == null || def.type.isBlank()) {
			return null;
		}
		DailyQuestsLoader.DailyQuestDefinition out = new DailyQuestsLoader.DailyQuestDefinition();
		out.id = def.id.trim();
		out.label = def.label == null ? "" : def.label.trim();
		out.order = def.order;
		// A missing enabled flag means enabled. A missing, zero or negative weight becomes 1, so
		// weight -3 is stored as 1. The target is raised to at least 1, and params and reward are
		// shared, not copied.
		out.enabled = def.enabled == null || def.enabled;
		out.weight = def.weight == null || def.weight <= 0 ? 1 : def.weight;
		out.type = def.type.trim().toUpperCase(Locale.ROOT);
		out.target = Math.max(1, def.target);
		out.params = def.params;
		out.reward = def.reward;
		return out;
	}
}
