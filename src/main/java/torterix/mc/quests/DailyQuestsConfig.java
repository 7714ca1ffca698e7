/*
 * Loads the daily-quest settings from quests/dailies.json, clamps them and caches the result. A
 * missing or unreadable file is replaced by a saved default.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class DailyQuestsConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static volatile Config CACHED;

	private DailyQuestsConfig() {}

	public static Config get() {
		final Config existing = CACHED;
		if (existing != null) return existing;
		final Config loaded = load();
		CACHED = loaded;
		return loaded;
	}

	public static void clearCache() {
		CACHED = null;
	}

	private static Path configFile() {
		Path cfg = FabricLoader.getInstance().getConfigDir();
		return cfg.resolve("quests").resolve("dailies.json");
	}

	/**
	 * A file that exists but fails to parse or holds no object falls through to the default
	 * branch, and save then overwrites it.
	 */
	private static Config load() {
		final Path file = configFile();
		try {
			if (Files.exists(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					final Config cfg = GSON.fromJson(r, Config.class);
					if (cfg != null) {
						// A loaded file is not written back after clamping, so its stored value
						// can stay out of range.
						cfg.normalize();
						return cfg;
					}
				}
			}
		} catch (Throwable ignored) {

		}

		final Config created = new Config();
		created.normalize();
		save(created);
		return created;
	}

	/**
	 * Normalizes the given object in place before writing; write errors are ignored.
	 */
	public static void save(Config cfg) {
		if (cfg == null) return;
		cfg.normalize();
		final Path file = configFile();
		try {
			Files.createDirectories(file.getParent());
			try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(cfg, w);
			}
		} catch (Throwable ignored) {

		}
	}

	public static final class Config {

		public boolean enabled = true;

		public int questsPerDay = 3;

		private void normalize() {
			// Clamps to 1..20: 0 becomes 1 and 25 becomes 20.
			if (questsPerDay <= 0) questsPerDay = 1;
			if (questsPerDay > 20) questsPerDay = 20;
		}
	}
}
